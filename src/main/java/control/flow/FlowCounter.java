package control.flow;

/** Obfuscation counter read by the login window; always 0. */
public class FlowCounter {
    public static int count = 0;
}
