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
            for (int i = 0; i < 6; i++) { host.waitMs(2000); System.out.println("T " + i + " " + host.onGame(() -> game.fyy.core.Resource.assetManager.getProgress() + " " + host.game.getScreenStack())); }
            System.out.println("SCREENS " + host.onGame(() -> host.game.getScreenStack().toString()));
            System.out.print(host.screen());
            host.tap(220, 810);
            for (int i = 0; i < 10; i++) { host.waitMs(2000); System.out.println("U " + i + " " + host.onGame(() -> host.game.getScreenStack().toString())); }
            System.out.print(host.screen());
        } finally {
            host.stop();
        }
    }
}
