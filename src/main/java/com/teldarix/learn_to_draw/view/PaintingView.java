package com.teldarix.learn_to_draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.teldarix.learn_to_draw.bean.BitmapPiece;
import com.teldarix.learn_to_draw.brush.Brush;
import com.teldarix.learn_to_draw.brush.Eraser;
import com.teldarix.learn_to_draw.svg.PathData;

import java.util.LinkedList;
import java.util.List;

/**
 * The painting surface. From bottom to top it holds the main layer (the user's painting, with the
 * lesson's guide lines under it while drawing), the track layer (the lines being coloured in),
 * the top layer (the stroke under the finger) and the SvgView, which traces the lesson step by
 * step and zooms this view onto each step.
 */
public class PaintingView extends FrameLayout implements SvgView.PaintListener {
    /** Undo keeps at most this many states. */
    private static final int MAX_UNDO = 20;
    private final SvgView svgView;
    private final PaintingMainView mainView;
    private final PaintingTrackView trackView;
    private final PaintingTopView topView;
    private PaintingListener listener;
    private Brush brush;
    private int color = Color.BLACK;
    private boolean bucketMode;
    private boolean colorMode;
    private boolean coloring;
    private boolean finished;
    private boolean skipping;
    private boolean loaded;
    private int svgResId;
    private String painting;
    private final LinkedList<Bitmap> undoList = new LinkedList<>();
    private final LinkedList<Bitmap> redoList = new LinkedList<>();

    public PaintingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainView = new PaintingMainView(context);
        trackView = new PaintingTrackView(context);
        topView = new PaintingTopView(context);
        svgView = new SvgView(context);
        addView(mainView);
        addView(trackView);
        addView(topView);
        addView(svgView);
        svgView.addStepListener(this);
    }

    /**
     * The layers get their bitmaps, and the lesson or saved work is loaded, once the size is
     * known.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        if (loaded || width == 0 || height == 0) {
            return;
        }
        loaded = true;
        mainView.createBitmaps(width, height);
        topView.createBitmap(width, height);
        svgView.setWidthHeight(width, height);
        if (svgResId != 0) {
            svgView.load(svgResId);
        }
        if (colorMode) {
            svgView.setVisibility(INVISIBLE);
            mainView.setPainting(painting);
            if (painting != null) {
                trackView.setPainting(painting);
            } else if (svgResId > 0) {
                trackView.setPainting(svgView.getSvgBitmap());
            }
        }
        // No lesson (-1): there are no steps, so the drawing is finished at once.
        if (svgResId == -1) {
            svgView.nextStep();
        }
    }

    public void setPaintingListener(PaintingListener listener) {
        this.listener = listener;
    }

    public void setSvgResId(int resId) {
        svgResId = resId;
    }

    /**
     * Reopens a saved work by name: its color layer and its track layer.
     */
    public void setPainting(String name) {
        painting = name;
    }

    public void setColorMode(boolean colorMode) {
        this.colorMode = colorMode;
        coloring = colorMode;
    }

    public void setBrushName(String className) {
        try {
            brush = (Brush) Class.forName(className).getConstructor(Context.class)
                    .newInstance(getContext());
        } catch (Exception e) {
            throw new IllegalArgumentException(className, e);
        }
        brush.setColor(color);
        setEraserMode(brush instanceof Eraser);
    }

    public void setColor(int color) {
        this.color = color;
        brush.setColor(color);
    }

    public void setBucketMode(boolean bucketMode) {
        this.bucketMode = bucketMode;
    }

    /**
     * The eraser is a pen of its own: picking it after the bucket ends fill mode.
     */
    public void setEraserMode(boolean eraserMode) {
        if (eraserMode) {
            bucketMode = false;
        }
        mainView.setEraserMode(eraserMode);
    }

    public void startPainting() {
        svgView.nextStep();
    }

    public void skipToEnd() {
        skipping = true;
        while (!finished && svgView.nextStep()) {
        }
        skipping = false;
    }

    @Override
    public void onStep(List<PathData.PathGroup> mPathList, int level) {
        mainView.setStrokes(mPathList, level);
        if (!finished && !skipping) {
            listener.hideSkipButton();
            listener.showNextStep();
        }
    }

    /**
     * The drawing is complete: its lines join the painting, under the strokes drawn on them.
     */
    @Override
    public void onFinished(boolean svgFinish) {
        List<PathData.PathGroup> groups = svgView.getPaths();
        mainView.setStrokes(groups, groups.size() - 1);
        Bitmap lines = svgView.getSvgBitmap();
        Canvas canvas = new Canvas(lines);
        canvas.drawBitmap(mainView.getBitmap(), 0, 0, null);
        mainView.clearCanvas();
        mainView.getCanvas().drawBitmap(lines, 0, 0, null);
        lines.recycle();
        clearHistory();
        finished = true;
        listener.hideSkipButton();
        listener.showColorButton();
    }

    /**
     * Colouring starts: the view zooms back, and after a lesson the drawn lines become the track
     * layer that is coloured in on a clear main layer.
     */
    public void resetPainting() {
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0f);
        setTranslationY(0f);
        svgView.setVisibility(INVISIBLE);
        if (!coloring && mainView.getBitmap() != null) {
            trackView.setPainting(mainView.getBitmap().copy(Bitmap.Config.ARGB_8888, true));
            mainView.setPainting(null);
            clearHistory();
        }
        coloring = true;
    }

    /**
     * Back to drawing: the colours go, the lines come back to the main layer.
     */
    public void clear() {
        Bitmap lines = trackView.getBitmap();
        mainView.setPainting(null);
        if (lines != null) {
            mainView.getCanvas().drawBitmap(lines, 0, 0, null);
            trackView.release();
            trackView.invalidate();
        }
        clearHistory();
        coloring = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!loaded || brush == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (bucketMode) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                fill((int) x, (int) y);
            }
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                brush.begin(x, y);
                mainView.beginStroke();
                topView.setUpdateWithoutStop(true);
                break;
            case MotionEvent.ACTION_MOVE:
                brush.moveTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                brush.end(x, y);
                saveUndo();
                // The finished stroke goes into the painting; with the eraser it is cut out.
                mainView.finishStroke();
                topView.clear();
                brush.draw(topView.getCanvas());
                mainView.drawLayer(topView.getBitmap());
                topView.clear();
                topView.setUpdateWithoutStop(false);
                listener.resetToolbar();
                return true;
        }
        topView.clear();
        brush.draw(topView.getCanvas());
        return true;
    }

    /**
     * Fills the area of one colour around (x, y), as seen on the painting with its lines, with the
     * current colour. The lines and other colours stop it.
     */
    private void fill(int x, int y) {
        Bitmap main = mainView.getBitmap();
        int width = main.getWidth();
        int height = main.getHeight();
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return;
        }
        Bitmap seen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(seen);
        canvas.drawBitmap(main, 0, 0, null);
        if (trackView.getBitmap() != null) {
            canvas.drawBitmap(trackView.getBitmap(), 0, 0, null);
        }
        int[] pixels = new int[width * height];
        seen.getPixels(pixels, 0, width, 0, 0, width, height);
        seen.recycle();
        int start = y * width + x;
        int target = pixels[start];
        if (target == color) {
            return;
        }
        boolean[] filled = new boolean[pixels.length];
        int[] stack = new int[pixels.length];
        int size = 0;
        int left = x, right = x, top = y, bottom = y;
        filled[start] = true;
        stack[size++] = start;
        while (size > 0) {
            int p = stack[--size];
            int px = p % width;
            int py = p / width;
            left = Math.min(left, px);
            right = Math.max(right, px);
            top = Math.min(top, py);
            bottom = Math.max(bottom, py);
            int[] next = {px > 0 ? p - 1 : -1, px < width - 1 ? p + 1 : -1,
                    py > 0 ? p - width : -1, py < height - 1 ? p + width : -1};
            for (int n : next) {
                if (n >= 0 && !filled[n] && pixels[n] == target) {
                    filled[n] = true;
                    stack[size++] = n;
                }
            }
        }
        int pieceWidth = right - left + 1;
        int[] piecePixels = new int[pieceWidth * (bottom - top + 1)];
        for (int py = top; py <= bottom; py++) {
            for (int px = left; px <= right; px++) {
                if (filled[py * width + px]) {
                    piecePixels[(py - top) * pieceWidth + px - left] = color;
                }
            }
        }
        Bitmap piece = Bitmap.createBitmap(piecePixels, pieceWidth, bottom - top + 1,
                Bitmap.Config.ARGB_8888);
        saveUndo();
        mainView.drawPiece(new BitmapPiece(piece, left, top));
        piece.recycle();
        listener.resetToolbar();
    }

    private void saveUndo() {
        undoList.push(mainView.getBitmap().copy(Bitmap.Config.ARGB_8888, true));
        if (undoList.size() > MAX_UNDO) {
            undoList.removeLast().recycle();
        }
        for (Bitmap bitmap : redoList) {
            bitmap.recycle();
        }
        redoList.clear();
    }

    private void clearHistory() {
        for (Bitmap bitmap : undoList) {
            bitmap.recycle();
        }
        undoList.clear();
        for (Bitmap bitmap : redoList) {
            bitmap.recycle();
        }
        redoList.clear();
    }

    /**
     * Moves the painting from one history list to the other and shows the state taken back.
     */
    private void restore(LinkedList<Bitmap> from, LinkedList<Bitmap> to) {
        to.push(mainView.getBitmap().copy(Bitmap.Config.ARGB_8888, true));
        Bitmap state = from.pop();
        mainView.clearCanvas();
        mainView.getCanvas().drawBitmap(state, 0, 0, null);
        mainView.invalidate();
        state.recycle();
    }

    /**
     * Undo. Returns which icons change: 1 undo is now empty, 2 undo is now empty and redo was,
     * 3 undo still has states; 0 when there was nothing to undo.
     */
    public int undo() {
        if (undoList.isEmpty()) {
            return 0;
        }
        boolean redoWasEmpty = redoList.isEmpty();
        restore(undoList, redoList);
        if (undoList.isEmpty()) {
            return redoWasEmpty ? 2 : 1;
        }
        return 3;
    }

    /**
     * Redo. Returns which icons change: 1 redo is now empty, 2 redo is now empty and undo was,
     * 3 redo still has states; 0 when there was nothing to redo.
     */
    public int redo() {
        if (redoList.isEmpty()) {
            return 0;
        }
        boolean undoWasEmpty = undoList.isEmpty();
        restore(redoList, undoList);
        if (redoList.isEmpty()) {
            return undoWasEmpty ? 2 : 1;
        }
        return 3;
    }

    /**
     * The work as saved: the painting on white, with its lines over it while colouring.
     */
    public Bitmap getBitmap(boolean coloring) {
        Bitmap main = mainView.getBitmap();
        Bitmap bitmap = Bitmap.createBitmap(main.getWidth(), main.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(main, 0, 0, null);
        if (coloring && trackView.getBitmap() != null) {
            canvas.drawBitmap(trackView.getBitmap(), 0, 0, null);
        }
        return bitmap;
    }

    public Bitmap getColorBitmap() {
        return mainView.getBitmap();
    }

    public Bitmap getTrackBitmap() {
        return trackView.getBitmap();
    }

    public void release() {
        mainView.release();
        trackView.release();
        topView.release();
        clearHistory();
    }

    public interface PaintingListener {
        void resetToolbar();

        void hideSkipButton();

        void showNextStep();

        void showColorButton();
    }

    /**
     * What the painting layers are told of the lesson: the steps drawn so far, and whether they
     * are drawn again over a loaded painting.
     */
    public interface PaintListener {
        void setStrokes(List<PathData.PathGroup> strokes, int pathCount);

        void setUpdating(boolean val);
    }
}
