package com.bribenex.musictile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeRun {
    @Test
    public void run() {
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_DATA", 0).edit().putBoolean("Login", true).commit();
        GameHost host = new GameHost();
        try {
            host.waitFor(() -> !(host.game.getScreenStack().peek() instanceof game.fyy.core.screen.LoadScreen), 40000);
            host.waitMs(2000);
            System.out.println("SCREENS " + host.onGame(() -> host.game.getScreenStack().toString()));
            System.out.print(host.screen());
        } finally {
            host.stop();
        }
    }
}
