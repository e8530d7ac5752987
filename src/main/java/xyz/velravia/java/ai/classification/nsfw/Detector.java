/*
 * Turns each classifier result into a true-or-false explicit verdict for a handler the caller
 * supplies. The one shared instance registers its result callback at construction. Chained setters
 * choose strictness and the handler, and the handler must be set before a result arrives. Evaluate
 * only forwards a link or file to the classifier, and the verdict comes back through the callback.
 */
package xyz.velravia.java.ai.classification.nsfw;

import java.io.File;
import java.util.function.Function;

public class Detector {
    private final static String TAG = Detector.class.getSimpleName();
    private final Classifier classifier = Classifier.INSTANCE;
    /**
     * Off by default, so only the hentai and porn labels count as explicit.
     */
    private boolean strict = false;
    private Function<Boolean, Void> onDetermination;

    public static final Detector INSTANCE = new Detector();

    private Detector() {
        classifier.onResult(result -> {
            if (strict) {
                // Strict mode also counts sexy: a sexy result at 70 yields true here, but false in
                // the lenient branch below.
                if ((result.label().equalsIgnoreCase("sexy") || result.label().equalsIgnoreCase("hentai") || result.label().equalsIgnoreCase("porn"))
                        && result.probability() >= 50f) {
                    // Each branch checks the handler when a result is delivered, so a missing
                    // handler fails then and not when the callback is registered.
                    if (onDetermination == null)
                        throw new RuntimeException("No Function to handle determination");
                    onDetermination.apply(true);
                } else {
                    if (onDetermination == null)
                        throw new RuntimeException("No Function to handle determination");
                    onDetermination.apply(false);
                }
            } else {
                if ((result.label().equalsIgnoreCase("hentai") || result.label().equalsIgnoreCase("porn"))
                        && result.probability() >= 50f) {
                    if (onDetermination == null)
                        throw new RuntimeException("No Function to handle determination");
                    onDetermination.apply(true);
                } else {
                    if (onDetermination == null)
                        throw new RuntimeException("No Function to handle determination");
                    onDetermination.apply(false);
                }
            }
            return null;
        });
    }

    /**
     * Passes the flag to the shared classifier and returns this detector so calls can be chained.
     */
    public Detector printResultReport(boolean printResult) {
        classifier.printResultReport(printResult);
        return this;
    }

    public Detector onDetermination(Function<Boolean, Void> onDetermination) {
        this.onDetermination = onDetermination;
        return this;
    }

    public Detector useStrictDetection(boolean strict) {
        this.strict = strict;
        return this;
    }

    public void evaluate(String link) {
        classifier.classify(link);
    }

    public void evaluate(File file) {
        classifier.classify(file);
    }
}
