/*
 * Keeps the game score as an int and gives it back as decimal text.
 */
package b.c.a.l;

/**
 * Счетчик очков
 */
public class ScoreCounter {
    public int count;

    public String toText() {
        return String.valueOf(count);
    }
}
