package droid.geometry.shape;

/**
 * getElapsed returns -1 until start and a tick have both run.
 */
public class Stopwatch {

    private long startTime = System.nanoTime(); //nanoSeconds
    private long lastElapsed = -1;
    private boolean running = true;

    public void start() {
        startTime = System.nanoTime();
        // running false means the time is live. tick records it in milliseconds and sets running
        // back to true.
        running = false;
    }

    public void tick() {
        if(!running){
            long elapsed = (System.nanoTime()-startTime)/1000000;   //milliSeconds

            // Compared in whole milliseconds. A reading equal to the last recorded one keeps
            // timing live.
            if(lastElapsed!=elapsed){   //Record the elapsed time and restart
                lastElapsed = elapsed;
                startTime = System.nanoTime();
                running = true;
            }
        }
    }

    public long getElapsed() {
        if (running) {
            return lastElapsed;
        } else {
            return (System.nanoTime()-startTime)/1000000;
        }
    }

    public long getLastElapsed() {
        return lastElapsed;
    }
}
