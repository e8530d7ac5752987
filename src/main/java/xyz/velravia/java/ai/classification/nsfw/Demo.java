/*
 * Evaluates one image link with the shared detector and prints the verdict, using the first
 * command-line argument in place of the built-in link when one is given.
 */
package xyz.velravia.java.ai.classification.nsfw;

public class Demo {
    public static void main(String[] args) {
        // -- Apple Sample
        String apple = "https://imgs.search.brave.com/KkawAHVNyOevQ_XOTHZVVo-EOc7AVbr24pZmcmGbeTI/rs:fit:500:0:1:0/g:ce/aHR0cHM6Ly9zdGF0/aWMudmVjdGVlenku/Y29tL3N5c3RlbS9y/ZXNvdXJjZXMvdGh1/bWJuYWlscy8wNDgv/NzgzLzk1MS9zbWFs/bC9ncmVlbi1hcHBs/ZS1jdXQtb3V0LXBu/Zy5wbmc";

        // -- Sample to check for explicit content
        String womenInBikinis = "https://images.pexels.com/photos/815996/pexels-photo-815996.jpeg";
        if (args.length > 0) womenInBikinis = args[0];

        // The handler is set before evaluate, because a result that arrives with no handler makes
        // the detector throw.
        Detector.INSTANCE.onDetermination(explicit -> {
            System.out.println("is Explicit " + explicit);
            return null;
        }).evaluate(womenInBikinis);
    }
}
