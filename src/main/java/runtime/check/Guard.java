package runtime.check;

/** Obfuscation flag read by the menu bar; always 0. */
public class Guard {
    public static int flag = 0;
}
