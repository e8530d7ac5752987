/*
 * Classifies an image by streaming its pixels to an external Node script and turning each output
 * line into a label and probability. One shared instance keeps the callback and print flag, set
 * through chained setters that stay in effect for later calls. Both public overloads feed the
 * private method, which runs synchronously and passes the first result to the callback.
 */
package xyz.velravia.java.ai.classification.nsfw;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.URL;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.function.Function;

public class Classifier {
    public static final Classifier INSTANCE = new Classifier();
    private Function<Result, Void> onResult;
    private boolean printResult;

    public record Result(String label, float probability) {
    }

    private Classifier() {
    }

    public Classifier onResult(Function<Result, Void> onResult) {
        this.onResult = onResult;
        return this;
    }

    public Classifier printResultReport(boolean printResult) {
        this.printResult = printResult;
        return this;
    }

    public void classify(String link) {
        classify(() -> ImageIO.read(new URL(link)));
    }

    public void classify(File file) {
        classify(() -> ImageIO.read(file));
    }

    /**
     * Any failure in reading, running or parsing, such as a null image, a malformed line or a
     * nonzero exit, is rethrown as a RuntimeException.
     */
    private void classify(Callable<BufferedImage> source) {
        List<Result> results = new ArrayList<>();
        try {
            BufferedImage image = source.call();
            if (image == null)
                throw new IOException("Not an image");
            int width = image.getWidth(), height = image.getHeight();
            // The size goes as arguments so the script can rebuild rows from the flat byte stream.
            Process node = new ProcessBuilder("node", "stubs/nsfwjs/classify.js", "" + width, "" + height)
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            // Closing this stream marks end of input for the script before its output is read.
            try (OutputStream out = new BufferedOutputStream(node.getOutputStream())) {
                for (int rgb : image.getRGB(0, 0, width, height, null, 0, width)) {
                    // write(int) keeps only the low 8 bits, so ARGB 0xFF336699 yields 0x33, 0x66,
                    // 0x99: alpha is dropped, three bytes per pixel.
                    out.write(rgb >> 16);
                    out.write(rgb >> 8);
                    out.write(rgb);
                }
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(node.getInputStream()));
            for (String line; (line = in.readLine()) != null; ) {
                String[] parts = line.split(" ");
                results.add(new Result(parts[0], Float.parseFloat(parts[1])));
            }
            if (node.waitFor() != 0 || results.isEmpty())
                throw new IOException("Model runner failed");
        } catch (Exception e) {
            throw new RuntimeException("Classification failed", e);
        }
        if (printResult)
            results.forEach(result -> System.out.println(result.label() + " " + result.probability() + "%"));
        // The first line the script prints is the result the callback receives.
        onResult.apply(results.get(0));
    }
}
