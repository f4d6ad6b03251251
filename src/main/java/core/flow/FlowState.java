package core.flow;

/**
 * Counter that BoardScreen reads; stays 0.
 */
public class FlowState {
	public static int mode;
}
