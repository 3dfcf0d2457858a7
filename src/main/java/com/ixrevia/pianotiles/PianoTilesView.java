/*
 * Runs a four-by-four tile-tapping game drawn on a SurfaceView. surfaceCreated builds the grid,
 * then starts a render thread that redraws every tile and the score about every 10 ms, and a timer
 * that shifts the grid down one row each second on the UI thread. onTouchEvent only accepts taps
 * in the row just above the last correct tap: a black tile scores a point, an empty tile ends the
 * game. The tiles list, selectedRow and score are shared between the UI thread, which changes
 * them, and the render thread, which reads them. gameOver or surfaceDestroyed stops the timer and
 * reports the score through the listener.
 */
package com.ixrevia.pianotiles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import b.c.a.GameScreen;
import b.c.a.ResultRunnable;
import b.c.a.l.ScoreCounter;
import b.c.a.l.Tile;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PianoTilesView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public SurfaceHolder holder;
    /**
     * Checked by the render loop on every pass; clearing it lets the render thread finish its
     * current frame and exit.
     */
    public volatile boolean running;
    public Thread thread;
    public Canvas canvas;
    public Paint tilePaint, textPaint;
    public GameListener gameListener;
    public List<Tile> tiles;
    public static final int START_INDEX = 0;

    // Отступ между плитками
    public float padding;
    // Ширина плитки
    public float tileWidth;
    // Высота плитки
    public float tileHeight;
    // Счетчик очков
    public ScoreCounter score;
    // Строка последнего верного нажатия (4 - ниже поля,
    // в начале игры - пустая нижняя строка)
    public int selectedRow = 3;
    /**
     * Created only in surfaceCreated, so it is null until the surface first exists.
     */
    public ScheduledExecutorService executor;
    /**
     * Game over
     * 
     * Останавливаем таймер и запускаем задачу для
     * остановки потока. При помощи интерфеса передаем в
     * Активити количество очков
     */
    public void gameOver() {
        // Stopping the timer freezes the grid, so the losing tap stays where it was made.
        executor.shutdown();
        if (gameListener != null) {
            ((GameScreen) gameListener).activity.runOnUiThread(new ResultRunnable((GameScreen) gameListener, score.toText()));
        }
        // The render thread keeps drawing for one more second, so the player sees the final tile
        // states before the screen stops updating.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                running = false;
            }
        }, 1000);
    }

    /**
     * Init tiles
     *
     * Создаем матрицу плиток и очищаем очки
     */
    public void createTiles() {
        score = new ScoreCounter();
        // Row 3 is the bottom row and is left empty below, so the first tap that counts is in row
        // 2.
        selectedRow = 3;
        running = true;
        tiles = new ArrayList<>();
        // Отступ в 1dp, переведенный в пиксели
        padding = (int) (1 * getContext().getResources().getDisplayMetrics().density + 0.5f);
        // Считаем ширину и высоту плитки
        tileWidth = (getMeasuredWidth() - padding * 3) / 4;
        tileHeight = (getMeasuredHeight() - padding * 3) / 4;
        Random random = new Random();
        for (int i = 0; i < 4; i++) {
            // Случайный номер поля
            int j = random.nextInt(4);
            for (int k = 0; k < 4; k++) {
                // Границы плитки
                RectF rect = new RectF(k * tileWidth + k * padding, i * tileHeight + i * padding, (k + 1) * tileWidth + k * padding, (i + 1) * tileHeight + i * padding);

                // The state is used as an index into tile.colors: 0 empty, 1 black, 2 empty tile
                // that was tapped, 3 black tile that was tapped.
                int state = 0;
                // Это плитка черного цвета (кроме последней строки)
                if (j == k && i != 3) {
                    state = 1;
                }
                // Добавляем новую плитку
                Tile tile = new Tile(tileHeight, tileWidth, padding, rect);
                tile.state = state;
                tiles.add(tile);
            }
        }
    }

    /**
     * Сдвиг поля
     *
     * Каждая строка получает состояния строки выше, в верхней
     * строке одна случайная черная плитка. Строка последнего
     * верного нажатия сдвигается вместе с полем
     */
    public void moveTiles() {
        // Rows are copied from the bottom upward, so each row is read before it is overwritten.
        // Only the states move; the rects stay where they are.
        for (int i = tiles.size() - 1; i >= 4; i--) {
            tiles.get(i).state = tiles.get(i - 4).state;
        }
        int j = new Random().nextInt(4);
        for (int k = 0; k < 4; k++) {
            tiles.get(k).state = j == k ? 1 : 0;
        }
        // 4 means the last correct row has fallen off the grid, which makes row 3 the next row to
        // tap. For example, a correct tap in row 1 sets selectedRow to 1, and after one shift the
        // target becomes row 1.
        selectedRow = Math.min(selectedRow + 1, 4);
    }

    public PianoTilesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Получаем поверхность для отображения плитки
        holder = getHolder();
        holder.addCallback(this);
        // A translucent format lets the surface blend with what is behind it.
        holder.setFormat(PixelFormat.TRANSLUCENT);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
    }

    /**
     * Событие на нажатие
     * 
     * При каждом нажатии мы пробегаемся по списку
     * плиток и находим плитку в строке над последней
     * нажатой, на которую было нажато. Если эта плитка
     * черная, то увеличиваем счетчик очков, если она
     * пустая, то завершаем игру
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            for (int i = 0; i < tiles.size(); i++) {
                Tile tile = tiles.get(i);
                // Номер строки плитки
                int index = (i / 4) % 4;
                // When selectedRow is 0, no row equals -1, so taps are ignored until the next
                // shift moves the target down.
                if (index == selectedRow - 1) {
                    // The hit area is the tile rect with the padding trimmed from its right and
                    // bottom edges. The comparisons are strict, so a touch exactly on an edge
                    // misses.
                    if (tile.rect != null
                            && x > tile.rect.left
                            && x < tile.rect.right - tile.padding
                            && y > tile.rect.top
                            && y < tile.rect.bottom - tile.padding) {
                        // This is set for any hit in the target row, even a tile already tapped,
                        // before its state is checked.
                        selectedRow = index;
                        // Выбрана черная плитка
                        if (tile.state == 1) {
                            tile.state = 3;
                            score.count++;
                            break;
                        }
                        // Выбрана пустая плитка
                        if (tile.state == 0) {
                            tile.state = 2;
                            gameOver();
                            break;
                        }
                    }
                }
            }
        }
        // The return value of the superclass is passed on, so the tap logic above runs only for
        // ACTION_DOWN events that reach this view.
        return super.onTouchEvent(event);
    }

    /**
     * Основной цикл игры
     * 
     * Каждые 10 мс происходит отрисовка экрана. Каждая плитка
     * рисуется отдельно и выводится счет.
     */
    @Override
    public void run() {
        while (running) {
            long startFrameTime = System.currentTimeMillis();
            try {
                // Get canvas
                canvas = holder.lockCanvas();
                // This paints the whole surface black before the tiles are drawn, so the gaps
                // between tiles show as black.
                canvas.drawColor(Color.BLACK);
                if (canvas != null) {
                    for (int i = 0; i < tiles.size(); i++) {
                        Tile tile = tiles.get(i);
                        int x = i % 4;
                        int y = (i / 4) % 4;
                        // Прорисовываем квадрат
                        tile.rect = new RectF(x * tile.width + x * tile.padding,
                                y * tile.height + y * tile.padding,
                                (x + 1) * tile.width + x * tile.padding,
                                (y + 1) * tile.height + y * tile.padding);
                        // Устанавливаем цвет
                        tilePaint.setColor(tile.colors[tile.state]);
                        // Рисуем текст по центру
                        float px = (getMeasuredWidth() / 2) - (textPaint.measureText(score.toText()) / 2);
                        canvas.drawText(score.toText(), px, 150, textPaint);
                        // Рисуем плитки
                        canvas.drawRect(tile.rect, tilePaint);
                    }
                }
            } catch (Exception e) {
                // Ошибки отрисовки кадра пропускаем
            } finally {
                // The canvas is posted even after a failed frame, which releases the surface lock
                // for the next lockCanvas.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            long endFrameTime = System.currentTimeMillis() - startFrameTime;
            // The loop caps drawing at about 100 frames per second. For example, a 4 ms frame
            // sleeps 6 ms; a frame of 10 ms or more goes straight to the next one.
            if (endFrameTime < 10) {
                try {
                    Thread.sleep(10 - endFrameTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Запускаем игру
     * 
     * Создаем плитки, кисти и
     * запускаем основной поток игры
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Создаем плитки
        createTiles();
        // Инициализация кистей
        tilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 60 sp is converted to pixels, so the text follows the user's font scale.
        textPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                60.0f, getContext().getResources().getDisplayMetrics()));
        textPaint.setColor(Color.RED);
        textPaint.setStrokeWidth((int) (20 / getContext().getResources().getDisplayMetrics().density + 0.5f));
        // Запускаем поток игры
        running = true;
        thread = new Thread(this);
        thread.start();
        // Таймер раз в секунду сдвигает поле в потоке интерфейса
        executor = Executors.newSingleThreadScheduledExecutor();
        // The first shift comes after one second, then one every second. post runs moveTiles on
        // the UI thread, so it never interleaves with onTouchEvent.
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        moveTiles();
                    }
                });
            }
        }, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Заставляем прекратиться игру, останавливаем
     * таймер и передаем количество очков слушателю
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;
        // Ждем, пока поток отрисовки отпустит поверхность
        try {
            // Waiting here ensures the render thread has stopped locking the canvas before the
            // surface is released.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        executor.shutdown();
        if (gameListener != null) {
            ((GameScreen) gameListener).activity.runOnUiThread(new ResultRunnable((GameScreen) gameListener, score.toText()));
        }
    }

    /**
     * Останавливаем таймер
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The executor is null if the view is detached before any surface was created.
        if (executor != null) {
            executor.shutdown();
        }
    }

    public GameListener getGameListener() {
        return gameListener;
    }

    /**
     * Устанавливаем слушатель игры,
     * которому передается количество очков
     */
    public void setGameListener(GameListener gameListener) {
        this.gameListener = gameListener;
    }

    /**
     * gameOver and surfaceDestroyed cast the listener to GameScreen, so any listener that is set
     * must be one.
     */
    public interface GameListener {
    }

}
