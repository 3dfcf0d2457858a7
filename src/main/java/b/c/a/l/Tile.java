/*
 * Describes one board tile by its size, padding, screen rect and state, and tests tap a tile at
 * its rect's center and read the state back.
 */
package b.c.a.l;

import android.graphics.RectF;

/**
 * Плитка поля
 */
public class Tile {
    public float height;
    public float width;
    public float padding;
    public RectF rect;
    // 0 - пустая, 1 - черная, 2 - пустая нажата по ошибке, 3 - черная нажата
    public int state;
    // Цвет каждого состояния; красный счет читается на всех
    public int[] colors = {0xFFFFFFFF, 0xFF222222, 0xFFFFEB3B, 0xFFAAFFAA};

    public Tile(float height, float width, float padding, RectF rect) {
        this.height = height;
        this.width = width;
        this.padding = padding;
        this.rect = rect;
    }
}
