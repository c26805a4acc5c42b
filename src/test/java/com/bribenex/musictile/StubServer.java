package com.bribenex.musictile;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs one of the stand-in servers of stubs/server on localhost for the length of a test. */
final class StubServer implements AutoCloseable {
    private final Process process;

    StubServer(String script, int port, String... args) throws IOException, InterruptedException {
        File root = new File("").getAbsoluteFile();
        while (!new File(root, "pom.xml").exists()) root = root.getParentFile();
        List<String> cmd = new ArrayList<>(Arrays.asList("python3", new File(root, "stubs/server/" + script).getPath(),
                String.valueOf(port)));
        cmd.addAll(Arrays.asList(args));
        process = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls up to 100 times, 100 ms apart (about 10 s), then kills the process and throws.
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        close();
        throw new IOException(script + " did not start on port " + port);
    }

    @Override
    public void close() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }
}
