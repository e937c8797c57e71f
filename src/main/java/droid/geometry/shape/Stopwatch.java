package droid.geometry.shape;

/**
 * getElapsed returns -1 until start and a tick have both run.
 */
public class Stopwatch {

    private long startTime = System.nanoTime(); //nanoSeconds
    private long lastElapsed = -1;
    private boolean stopped = true;

    public void start() {
        startTime = System.nanoTime();
        // tick records the time in milliseconds and sets stopped back to true.
        stopped = false;
    }

    public void tick() {
        if(!stopped){
            long elapsed = (System.nanoTime()-startTime)/1000000;   //milliSeconds

            // Compared in whole milliseconds. A reading equal to the last recorded one keeps
            // timing live.
            if(lastElapsed!=elapsed){   //Record the elapsed time and restart
                lastElapsed = elapsed;
                startTime = System.nanoTime();
                stopped = true;
            }
        }
    }

    public long getElapsed() {
        if (stopped) {
            return lastElapsed;
        } else {
            return (System.nanoTime()-startTime)/1000000;
        }
    }

    public long getLastElapsed() {
        return lastElapsed;
    }
}
