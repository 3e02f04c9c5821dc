/*
 * Runnable carrying a public target n and a counter that starts at zero; its run method does
 * nothing.
 */
package eu.galvitec.rcon.Util;

public class RunnableCounter implements Runnable {
    public int n;
    public int counter = 0;

    public RunnableCounter(int n)
    {
        this.n = n;
    }

    public void run()
    {
        // Do nothing
    }
}
