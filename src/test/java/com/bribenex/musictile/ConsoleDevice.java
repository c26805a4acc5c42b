package com.bribenex.musictile;

import org.junit.Test;
import org.junit.runner.RunWith;

import game.fyy.core.screen.LoadScreen;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The device here, for a person: starts the app (see GameHost), prints what the top screen shows
 * and reads one input a line from standard input: tap x y, drag x1 y1 x2 y2, type text, back,
 * background, foreground, wait ms, quit (stage coordinates). Started by start.sh; not one of the tests.
 */
@RunWith(HostRunner.class)
public class ConsoleDevice {
    @Test
    public void run() throws Exception {
        GameHost host = new GameHost();
        try {
            host.waitFor(() -> !(host.game.getScreenStack().peek() instanceof LoadScreen), 120000);
            System.out.print(host.screen());
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            System.out.println("> tap x y | drag x1 y1 x2 y2 | type text | back | background | foreground | wait ms | quit");
            for (String line; (line = in.readLine()) != null; ) {
                String[] w = line.trim().split("\\s+");
                try {
                    switch (w[0]) {
                        case "tap": host.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
                        case "drag": host.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]),
                                Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
                        case "type": host.type(line.trim().substring(4).trim()); break;
                        case "back": host.back(); break;
                        case "background": host.background(); break;
                        case "foreground": host.foreground(); break;
                        case "wait": host.waitMs(Long.parseLong(w[1])); break;
                        case "quit": return;
                        case "": continue;
                        default: System.out.println("? " + line); continue;
                    }
                } catch (RuntimeException e) {
                    if (host.error.get() != null) throw e;
                    if (host.running()) {
                        System.out.println("? " + line + " (" + e + ")");
                        continue;
                    }
                }
                host.waitMs(500);
                if (!host.running()) {
                    System.out.println("--- the game has ended");
                    return;
                }
                System.out.println("--- after: " + line);
                System.out.print(host.screen());
            }
        } finally {
            host.stop();
        }
    }
}
