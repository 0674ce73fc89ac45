/*
 * Parsing, scaling and measuring are split into steps: load fills the raw per-step shapes, then
 * buildPaths turns them into scaled, measured PathGroups. Callers set width, height and stroke
 * width, then call load and then buildPaths before reading groups or calling getBitmap. The
 * getters return the list built last, so a new load takes effect only after buildPaths runs again.
 */
package com.teldarix.learn_to_draw.svg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.Xml;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A lesson read from an SVG resource: each top-level g is one step (a PathGroup), each contour of
 * its shapes (path, circle, ellipse, rect, line, polyline, polygon) one segment. buildPaths fits
 * the drawing into width x height, keeping its aspect ratio, centred.
 */
public class PathData {
    /**
     * These hold the target size. Left at 0, buildPaths replaces them with the view box size.
     */
    private int width;
    private int height;
    /**
     * Used only by getBitmap, in output pixels, and not scaled with the drawing.
     */
    private float strokeWidth = 1f;
    private float viewWidth;
    private float viewHeight;
    /**
     * The view box origin, which buildPaths subtracts before scaling. It stays 0 when the svg has
     * no viewBox.
     */
    private float viewX;
    private float viewY;
    /**
     * Raw shapes in SVG units, one list per step, in document order.
     */
    private final List<List<Path>> shapes = new ArrayList<>();
    private final List<PathGroup> pathGroups = new ArrayList<>();

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * Only shapes is cleared here. pathGroups keeps the previous build until buildPaths runs.
     */
    public void load(Context context, int resId) {
        shapes.clear();
        InputStream in = context.getResources().openRawResource(resId);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            List<Path> group = null;
            int depth = 0;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                 event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("svg".equals(name)) {
                        readViewBox(parser);
                    } else if ("g".equals(name) && group == null) {
                        group = new ArrayList<>();
                        // The depth is recorded so that only the end tag of this same g closes the
                        // step, not the end of a nested g.
                        depth = parser.getDepth();
                    } else {
                        // Returns null for tags that are not shapes, such as defs or title, and
                        // those are skipped.
                        Path path = readShape(parser, name);
                        if (path != null) {
                            if (group != null) {
                                group.add(path);
                            } else {
                                // a shape outside any g is a step of its own
                                List<Path> single = new ArrayList<>();
                                single.add(path);
                                shapes.add(single);
                            }
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && "g".equals(parser.getName())
                        && group != null && parser.getDepth() == depth) {
                    shapes.add(group);
                    group = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read SVG resource " + resId, e);
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void readViewBox(XmlPullParser parser) {
        String box = parser.getAttributeValue(null, "viewBox");
        if (box != null) {
            // Splits on runs of spaces or commas, so "0, 0 200 100" gives the four values 0, 0,
            // 200 and 100.
            String[] v = box.trim().split("[\\s,]+");
            viewX = Float.parseFloat(v[0]);
            viewY = Float.parseFloat(v[1]);
            viewWidth = Float.parseFloat(v[2]);
            viewHeight = Float.parseFloat(v[3]);
        } else {
            viewWidth = number(parser, "width");
            viewHeight = number(parser, "height");
        }
    }

    private static float number(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        // Drops a trailing unit or percent sign, so "120px" gives 120 and "50%" gives 50.
        return value == null ? 0f : Float.parseFloat(value.replaceAll("[a-z%]+$", ""));
    }

    private static Path readShape(XmlPullParser parser, String name) {
        Path path = new Path();
        switch (name) {
            case "path":
                return PathParser.createPathFromPathData(parser.getAttributeValue(null, "d"));
            case "circle":
                path.addCircle(number(parser, "cx"), number(parser, "cy"), number(parser, "r"),
                        Path.Direction.CW);
                return path;
            case "ellipse":
                float cx = number(parser, "cx");
                float cy = number(parser, "cy");
                float rx = number(parser, "rx");
                float ry = number(parser, "ry");
                path.addOval(cx - rx, cy - ry, cx + rx, cy + ry, Path.Direction.CW);
                return path;
            case "rect":
                float x = number(parser, "x");
                float y = number(parser, "y");
                path.addRect(x, y, x + number(parser, "width"), y + number(parser, "height"),
                        Path.Direction.CW);
                return path;
            case "line":
                path.moveTo(number(parser, "x1"), number(parser, "y1"));
                path.lineTo(number(parser, "x2"), number(parser, "y2"));
                return path;
            case "polyline":
            case "polygon":
                // Coordinates are read in pairs, and an odd trailing number is ignored. For
                // example, "0,0 10,0 10,10" gives moveTo(0,0), lineTo(10,0) and lineTo(10,10).
                String[] p = parser.getAttributeValue(null, "points").trim().split("[\\s,]+");
                path.moveTo(Float.parseFloat(p[0]), Float.parseFloat(p[1]));
                for (int i = 2; i + 1 < p.length; i += 2) {
                    path.lineTo(Float.parseFloat(p[i]), Float.parseFloat(p[i + 1]));
                }
                if ("polygon".equals(name)) {
                    path.close();
                }
                return path;
            default:
                return null;
        }
    }

    /**
     * Scales the loaded shapes into width x height (the view box size when not set) and splits
     * them into measured segments, one per contour.
     */
    public void buildPaths() {
        pathGroups.clear();
        Matrix matrix = new Matrix();
        if (width > 0 && height > 0 && viewWidth > 0 && viewHeight > 0) {
            // Take a 0 0 200 100 view box fitted into 400x400: scale is min(2, 4) = 2. The drawing
            // becomes 400x200, and the offset is (0, 100), so it spans y 100 to 300.
            float scale = Math.min(width / viewWidth, height / viewHeight);
            // The order matters: shift the origin in view units, then scale, then centre in output
            // pixels.
            matrix.setTranslate(-viewX, -viewY);
            matrix.postScale(scale, scale);
            matrix.postTranslate((width - viewWidth * scale) / 2, (height - viewHeight * scale) / 2);
        } else {
            // Here the matrix stays identity, so the view box origin is not subtracted. The size
            // is the view box truncated to whole pixels.
            width = (int) viewWidth;
            height = (int) viewHeight;
        }
        for (List<Path> shapeGroup : shapes) {
            PathGroup group = new PathGroup();
            for (Path shape : shapeGroup) {
                Path scaled = new Path();
                shape.transform(matrix, scaled);
                PathMeasure contours = new PathMeasure(scaled, false);
                // A do-while loop, because a new PathMeasure already sits on the first contour and
                // nextContour only moves past it.
                do {
                    // Zero-length contours, such as a lone moveTo, produce no segment.
                    if (contours.getLength() > 0) {
                        Path contour = new Path();
                        // Passing true starts each segment with its own moveTo, so it draws alone.
                        contours.getSegment(0, contours.getLength(), contour, true);
                        group.add(new Segment(contour));
                    }
                } while (contours.nextContour());
            }
            // Steps with no drawable segment are dropped, so step indices can differ from the
            // count of g elements in the file.
            if (!group.isEmpty()) {
                pathGroups.add(group);
            }
        }
    }

    public List<PathGroup> getPathGroups() {
        return pathGroups;
    }

    public int getPathGroupCount() {
        return pathGroups.size();
    }

    public PathGroup getPathGroup(int index) {
        return pathGroups.get(index);
    }

    /**
     * The whole drawing as lines of the given colour on a transparent bitmap of width x height.
     */
    public Bitmap getBitmap(int color) {
        // Clamped to at least 1x1, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (PathGroup group : pathGroups) {
            for (Segment segment : group) {
                canvas.drawPath(segment.path, paint);
            }
        }
        return bitmap;
    }

    /**
     * One step of a lesson: its segments in drawing order.
     */
    public static class PathGroup extends ArrayList<Segment> {
        /**
         * The sum is recomputed on each call rather than cached.
         */
        public float getLength() {
            float length = 0f;
            for (Segment segment : this) {
                length += segment.length;
            }
            return length;
        }

        public float getLength(int index) {
            return get(index).length;
        }
    }

    /**
     * One contour with its measure, so a step can be traced part by part.
     */
    public static class Segment {
        public final Path path;
        public final PathMeasure measure;
        public final float length;

        Segment(Path path) {
            this.path = path;
            // Kept so callers can take part of the contour with getSegment. The length is stored
            // once, since the path does not change after this point.
            this.measure = new PathMeasure(path, false);
            this.length = measure.getLength();
        }
    }
}
