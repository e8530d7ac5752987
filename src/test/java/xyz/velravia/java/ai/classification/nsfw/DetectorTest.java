/*
 * Tests the shared Detector instance on image files in the test resources, checking verdicts under
 * lenient and strict rules, the printed report, the demo's output and failure handling. Verdicts
 * are collected through the callback into a list, and console output is captured by swapping
 * System.out.
 */
package xyz.velravia.java.ai.classification.nsfw;

import org.junit.jupiter.api.Test;

import java.io.*;
import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

class DetectorTest {
    private final List<Boolean> verdicts = new ArrayList<>();

    private static File image(String name) {
        return new File("src/test/resources/" + name);
    }

    /**
     * The callback appends to the list and remove(0) takes that entry back out, so this assumes
     * the verdict arrives before evaluate returns.
     */
    private boolean evaluate(String name, boolean strict) {
        Detector.INSTANCE.printResultReport(false).useStrictDetection(strict).onDetermination(verdict -> {
            verdicts.add(verdict);
            return null;
        }).evaluate(image(name));
        return verdicts.remove(0);
    }

    private static String printed(Runnable run) {
        PrintStream stdout = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer without an explicit flush.
        System.setOut(new PrintStream(buffer, true));
        try {
            run.run();
        } finally {
            // Restored in finally so a failing run cannot leave later tests writing into the
            // buffer.
            System.setOut(stdout);
        }
        return buffer.toString();
    }

    @Test
    void demoPrintsVerdictForLink() {
        // Settings on the shared instance persist, so they are fixed here before Demo.main uses
        // it.
        Detector.INSTANCE.printResultReport(false).useStrictDetection(false);
        String out = printed(() -> Demo.main(new String[]{image("porn.png").toURI().toString()}));
        assertTrue(out.contains("is Explicit true"), out);
    }

    @Test
    void lenientAndStrictRules() {
        assertTrue(evaluate("porn.png", false));
        assertFalse(evaluate("sexy.png", false));
        assertTrue(evaluate("sexy.png", true));
        assertFalse(evaluate("neutral.png", true));
    }

    @Test
    void reportPrintsEveryLabel() {
        String out = printed(() -> Detector.INSTANCE.printResultReport(true).useStrictDetection(false)
                .onDetermination(verdict -> null).evaluate(image("neutral.png")));
        for (String label : new String[]{"Drawing", "Hentai", "Neutral", "Porn", "Sexy"})
            assertTrue(out.contains(label + " "), out);
    }

    @Test
    void failuresThrow() {
        // A null callback must fail with this exact message, and a missing file must also throw.
        Detector detector = Detector.INSTANCE.printResultReport(false).onDetermination(null);
        assertEquals("No Function to handle determination",
                assertThrows(RuntimeException.class, () -> detector.evaluate(image("neutral.png"))).getMessage());
        assertThrows(RuntimeException.class, () -> detector.evaluate(image("missing.png")));
    }
}
