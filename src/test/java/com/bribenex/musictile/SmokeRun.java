package com.bribenex.musictile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeRun {
    @Test
    public void run() {
        GameHost host = new GameHost();
        try {
            host.waitMs(8000);
            System.out.println("SCREENS " + host.onGame(() -> host.game.getScreenStack().toString()));
            System.out.print(host.screen());
        } finally {
            host.stop();
        }
    }
}
