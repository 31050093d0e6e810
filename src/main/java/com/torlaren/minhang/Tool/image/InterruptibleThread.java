/*
 * A thread that starts at minimum priority and keeps its own interrupted flag. interrupt sets the
 * flag, interruptSilently does not, and nothing resets it.
 */
package com.torlaren.minhang.Tool.image;

public class InterruptibleThread extends Thread {
    private boolean interrupted = false;

    @Override
    public State getState() {
        try {
            return super.getState();
        } catch (ArrayIndexOutOfBoundsException e) {
            return State.TERMINATED;
        }
    }

    /**
     * Starts the thread at the lowest priority.
     */
    @Override
    public synchronized void start() {
        setPriority(Thread.MIN_PRIORITY);
        super.start();
    }

    @Override
	public synchronized void interrupt() {
        super.interrupt();
        interrupted = true;
    }

    public synchronized void interruptSilently() {
        super.interrupt();
    }

    public synchronized boolean isInterruptFlagSet() {
        return interrupted;
    }
}
