/*
 * Shows a bitmap and lets the user mark it up in one of three modes: dragging blur rectangles,
 * freehand scribbles or arrows. onTouchEvent sends each down, move and up to the handler for the
 * current editState. Those handlers change the shared collections (blurRects, pointPaths,
 * blurPaths, editHistory) and call invalidate, and onDraw rebuilds the whole picture from those
 * collections on every frame. loadEditableImage must supply the images first, and the first onDraw
 * that has a size fits, pads and blurs them through setupImages. Arrow drawing needs onDraw to run
 * between the touch handlers, because onDraw moves the arrow state from STARTED to DRAWING.
 */
package com.zoho.zanalytics;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class TouchView extends View {
    Context context;
    Rect selectionRect;
    Set<Integer> pointColorKeys, blurColorKeys;
    Paint arrowPaint, redPaint, blurPaint, strokePaint, scribblePaint, fillPaint;
    Bitmap sourceBitmap, originalBitmap, blurredBitmap, initialBitmap;
    /**
     * pointPaths maps a colour to its scribble strokes, with one inner list of touch points per
     * stroke; startScribbleStroke opens a stroke and addPoint fills it.
     */
    HashMap<Integer, ArrayList<ArrayList<Point>>> pointPaths, undoPoints;
    /**
     * blurPaths holds committed arrow shapes in the same layout, one inner list per arrow, and
     * onDraw paints them with scribblePaint in the key's colour.
     */
    HashMap<Integer, ArrayList<ArrayList<Path>>> blurPaths, colorPaths;
    ArrayList<Integer> pointColors, blurStrokeColors, redoColors, shapeOrder;
    ArrayList<Path> arrowPaths;
    Path redPath, strokePath, arrowPath, tempPath;
    int viewWidth, viewHeight, spacing = 10, undoLimit = 10, scaledWidth, scaledHeight;
    int pointRadius = 10;
    enum EDIT_STATE {BLUR, SCRIBBLE, ARROW};
    EDIT_STATE editState = EDIT_STATE.SCRIBBLE;
    float strokeWidth = 15;
    ArrayList<Rect> rectHistory, blurRects;
    ArrayList<Rect> rectBackup = new ArrayList<Rect>();
    Shader blurShader;
    Bitmap baseBitmap, canvasBitmap;
    /**
     * touchX and touchY start at -100, outside the view; rectStartX and rectStartY are the fixed
     * anchor of the current blur drag.
     */
    int rectStartX, rectStartY, touchX = -100, touchY = -100;
    float arrowLength;
    /**
     * Scratch pixels, reallocated for each blur rectangle in onDraw, used to move blurred pixels
     * into canvasBitmap.
     */
    int[] pixelBuffer;
    ArrayList<EDIT_STATE> editHistory, redoHistory;
    /**
     * While true, onDraw rebuilds canvasBitmap from baseBitmap with every blur rectangle applied;
     * it is false before loadEditableImage and during a blur drag.
     */
    private boolean editedVisible;
    int scribbleColor = Color.parseColor("#ff00ee");
    /**
     * Total horizontal and vertical slack between the view and the fitted bitmap; half of each is
     * used as padding on either side.
     */
    float offsetX=0, offsetY=0;

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // In the constructor the view has not been laid out, so these are 0; onDraw treats zero as
        // the signal to read the real size and call setupImages.
        viewWidth = getWidth();
        viewHeight = getHeight();
        selectionRect = new Rect(0, 0, 0, 0);
        // initPaints also creates every collection, so the edit handlers can append to them
        // without null checks.
        initPaints();
    }

    /**
     * Maps each blur rectangle from the unscaled bitmap's coordinates into view coordinates: it
     * scales by scaledWidth/oldWidth and scaledHeight/oldHeight from the last scaleBitmap call,
     * then shifts by the padding. A 1000-wide original fitted to 960 with a 60 px pad turns left
     * 500 into 960*500/1000+60 = 540. Integer division truncates. rectBackup must be at least as
     * long as blurRects or set throws, and both lists get the same new Rect.
     */
    private void rescaleRects(int oldWidth, int oldHeight, int offsetX, int offsetY) {
        for (int i=0; i<blurRects.size(); i++) {
            Rect rect = blurRects.get(i);
            int top = rect.top;
            int bottom = rect.bottom;
            int left = rect.left;
            int right = rect.right;
            top = scaledHeight * top / oldHeight + offsetY;
            bottom = scaledHeight * bottom / oldHeight + offsetY;
            left = scaledWidth * left / oldWidth + offsetX;
            right = scaledWidth * right / oldWidth + offsetX;
            Rect newRect = new Rect(left, top, right, bottom);
            blurRects.set(i, newRect);
            rectBackup.set(i, newRect);
        }
    }

    /**
     * Returns a new bitmap larger by twice each offset, filled white, with the source drawn at the
     * offset so it sits centred; 960x1920 with offsets 60 and 0 gives 1080x1920.
     */
    private Bitmap padBitmap(Bitmap sourceBitmap, int offsetX, int offsetY) {
        Bitmap newBitmap = Bitmap.createBitmap(sourceBitmap.getWidth()+offsetX*2, sourceBitmap.getHeight()+offsetY*2, sourceBitmap.getConfig());
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(sourceBitmap, offsetX, offsetY, null);
        return newBitmap;
    }

    /**
     * Euclidean distance from arrow start to end, truncated to a whole number by the int cast;
     * start (0,0) and end (30,40) give 50.
     */
    private float computeArrowLength() {
        float arrowLength;
        arrowLength = (int) Math.sqrt((arrowEndX - arrowStartX) * (arrowEndX - arrowStartX) + (arrowEndY - arrowStartY) * (arrowEndY - arrowStartY));
        return arrowLength;
    }

    /**
     * Fits the bitmap inside the view without changing its aspect ratio and records the size in
     * scaledWidth and scaledHeight. When the view's width-to-height ratio is larger than the
     * bitmap's, height is the limit: a 1000x2000 bitmap (0.5) in a 1080x1920 view (0.5625) becomes
     * 960x1920. If either view dimension is zero, the input is returned unchanged and the scaled
     * fields keep their old values.
     */
    private Bitmap scaleBitmap(Bitmap sourceBitmap, int viewWidth, int viewHeight) {
        Bitmap newBitmap = sourceBitmap;
        if (viewHeight > 0 && viewWidth > 0) {
            float bitmapRatio = sourceBitmap.getWidth() / (float) sourceBitmap.getHeight();
            float viewRatio = viewWidth / (float) viewHeight;
            scaledWidth = viewWidth;
            scaledHeight = viewHeight;
            if (viewRatio > bitmapRatio) {
                scaledWidth = (int) ((float) viewHeight * bitmapRatio);
            } else {
                scaledHeight = (int) ((float) viewWidth / bitmapRatio);
            }
            newBitmap = Bitmap.createScaledBitmap(sourceBitmap, scaledWidth, scaledHeight, true);
        }
        return newBitmap;
    }

    public void setupImages() {
        // Captured before scaling because rescaleRects needs the size the rectangles were
        // expressed in.
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();
        sourceBitmap = scaleBitmap(sourceBitmap, viewWidth, viewHeight);
        // originalBitmap is scaled last, so scaledWidth and scaledHeight describe it when
        // rescaleRects runs.
        originalBitmap = scaleBitmap(originalBitmap, viewWidth, viewHeight);

        // The cast binds before /2 below, so each side gets an integer half; an odd slack such as
        // 121 gives 60 per side, one pixel short of the view.
        offsetX = getWidth() - originalBitmap.getWidth();
        offsetY = getHeight() - originalBitmap.getHeight();

        sourceBitmap = padBitmap(sourceBitmap,(int) offsetX/2, (int) offsetY/2);
        originalBitmap = padBitmap(originalBitmap,(int) offsetX/2, (int) offsetY/2);

        // The blur is taken from the padded source, so blurredBitmap has the size and placement of
        // baseBitmap and pixels can be copied at identical coordinates.
        blurredBitmap = blurBitmap(sourceBitmap);

        // A CLAMP shader with no matrix makes blurPaint fill any shape with the blurred pixels
        // lying under it; onDraw uses this for the live selection preview.
        blurShader = new BitmapShader(blurredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blurPaint.setShader(blurShader);
        baseBitmap = originalBitmap;
        // Mutable copy, because onDraw writes blurred pixels into canvasBitmap while baseBitmap
        // stays unchanged.
        canvasBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
        rescaleRects(originalWidth, originalHeight, (int) offsetX/2, (int) offsetY/2);
    }

    public void setArrowMode() {
        editState = EDIT_STATE.ARROW;
    }

    /**
     * Stores the images and the rectangles, which are still in the unscaled bitmap's coordinates;
     * they are fitted on the first onDraw that finds viewWidth or viewHeight zero. initialBitmap
     * keeps the unedited original for setBlurRects.
     */
    public void loadEditableImage(Bitmap sourceBitmap, Bitmap originalBitmap, ArrayList<Rect> blurRects) {
        this.sourceBitmap = sourceBitmap;
        this.originalBitmap = originalBitmap;
        initialBitmap = originalBitmap;
        editedVisible = true;
        setRects(blurRects);
        invalidate();
    }

    /**
     * Arrow gesture phases: onArrowDown sets STARTED, the next onDraw switches to DRAWING and pins
     * the start point, and an up or a second pointer sets FINISHED.
     */
    enum ARROW_DRAW_STATE{NONE, STARTED, DRAWING, FINISHED}

    public void setBlurMode() {
        editState = EDIT_STATE.BLUR;
    }

    public void setScribbleMode() {
        editState = EDIT_STATE.SCRIBBLE;
    }

    /**
     * Called after each change to the stored strokes, rectangles or paints; its body is empty, so
     * the calls have no effect here.
     */
    public void onStateChanged() {

    }

    /**
     * Copies into two new lists that hold the same Rect objects, so removeRects and restoreRects
     * can later take the loaded set out of blurRects or put it back.
     */
    void setRects(ArrayList<Rect> rects) {
        blurRects = new ArrayList<>();
        rectBackup = new ArrayList<>();
        blurRects.addAll(rects);
        rectBackup.addAll(rects);
    }

    /**
     * Appends every backup rectangle; if they are still present, this adds a second copy of each.
     */
    void restoreRects() {
        try {
            blurRects.addAll(rectBackup);
            invalidate();
        } catch (Exception e) {
            Utils.logThrowable(e);
        }
    }

    /**
     * The committed entry is the selectionRect object itself, so a fresh Rect replaces it;
     * otherwise the next drag's selectionRect.set would move the stored rectangle.
     */
    void commitSelection() {
        if (blurRects == null) {
            blurRects = new ArrayList<>();
        }
        blurRects.add(selectionRect);
        selectionRect = new Rect();
        editHistory.add(EDIT_STATE.BLUR);
        onStateChanged();
    }

    /**
     * The first use of a colour stores only an empty list of groups, and each later call appends a
     * new empty group. addArrowPath handles both cases by creating the first group when the list
     * is empty, so each arrow ends up in its own group.
     */
    void startBlurStroke(int color) {
        if (blurPaths == null) {
            blurPaths = new HashMap<>();
        }
        if (blurPaths.get(color) == null) {
            ArrayList<ArrayList<Path>> arrowPathGroups = new ArrayList<>();
            blurPaths.put(color, arrowPathGroups);
            blurColorKeys = blurPaths.keySet();
        } else {
            ArrayList<ArrayList<Path>> pathGroups = blurPaths.get(color);
            pathGroups.add(new ArrayList<Path>());
            blurPaths.put(color, pathGroups);
        }
        blurStrokeColors.add(color);
        onStateChanged();
    }

    /**
     * Opens a stroke the same way: the first stroke of a colour gets an empty outer list that
     * addPoint fills, and each later stroke gets an empty group that addPoint appends to. The
     * colour and one SCRIBBLE history entry are logged per stroke.
     */
    void startScribbleStroke(int color) {
        if (pointPaths == null) {
            pointPaths = new HashMap<>();
        }
        if (pointPaths.get(color) == null) {
            ArrayList<ArrayList<Point>> pathGroups = new ArrayList<>();
            pointPaths.put(color, pathGroups);
            pointColorKeys = pointPaths.keySet();
        } else {
            ArrayList<ArrayList<Point>> pathGroups = pointPaths.get(color);
            pathGroups.add(new ArrayList<Point>());
            pointPaths.put(color, pathGroups);
        }
        pointColors.add(color);
        editHistory.add(EDIT_STATE.SCRIBBLE);
        onStateChanged();
    }

    /**
     * Adds the path to the colour's newest group, creating the list or the group if absent, and
     * logs one ARROW history entry per committed arrow.
     */
    void addArrowPath(Path path, Integer colorKey) {
        if (blurPaths == null) {
            blurPaths = new HashMap<>();
        }
        if (blurPaths.get(colorKey) == null) {
            ArrayList<Path> arrowPathGroup = new ArrayList<>();
            arrowPathGroup.add(path);
            ArrayList<ArrayList<Path>> arrowPathGroups = new ArrayList<>();
            arrowPathGroups.add(arrowPathGroup);
            blurPaths.put(colorKey, arrowPathGroups);
        } else {
            ArrayList<ArrayList<Path>> pathGroups = blurPaths.get(colorKey);
            if (pathGroups.size() != 0) {
                ArrayList<Path> pathGroup = pathGroups.get(pathGroups.size()-1);
                pathGroup.add(path);
            } else {
                ArrayList<Path> pathGroup = new ArrayList<>();
                pathGroup.add(path);
                pathGroups.add(pathGroup);
            }
            blurPaths.put(colorKey, pathGroups);
        }
        editHistory.add(EDIT_STATE.ARROW);
        onStateChanged();
    }

    /**
     * Points go into the last group of their colour, so startScribbleStroke must run before a
     * stroke's first point or that point joins the previous stroke.
     */
    void addPoint(Point point, int colorKey) {
        if (pointPaths == null) {
            pointPaths = new HashMap<>();
        }
        if (pointPaths.get(colorKey) == null) {
            ArrayList<Point> pathGroup = new ArrayList<>();
            pathGroup.add(point);
            ArrayList<ArrayList<Point>> pathGroups = new ArrayList<>();
            pathGroups.add(pathGroup);
            pointPaths.put(colorKey, pathGroups);
        } else {
            ArrayList<ArrayList<Point>> pathGroups = pointPaths.get(colorKey);
            if (pathGroups.size() != 0) {
                ArrayList<Point> pathGroup = pathGroups.get(pathGroups.size() - 1);
                pathGroup.add(point);
            } else {
                ArrayList<Point> pathGroup = new ArrayList<>();
                pathGroup.add(point);
                pathGroups.add(pathGroup);
            }
            pointPaths.put(colorKey, pathGroups);
        }
        onStateChanged();
    }

    /**
     * Gaussian blur through RenderScript's ScriptIntrinsicBlur at radius 25, the largest that
     * intrinsic accepts; U8_4 matches 4-byte-per-pixel bitmaps such as ARGB_8888. Separate input
     * and output allocations are used, and the result is copied back into out. A null bitmap
     * returns null.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    Bitmap blurBitmap(Bitmap bmp){
        if (bmp == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(bmp);
        RenderScript rs = RenderScript.create(getContext());

        Allocation input = Allocation.createFromBitmap(rs, bmp);
        Allocation output = Allocation.createFromBitmap(rs, out);

        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setRadius(25);
        script.setInput(input);
        script.forEach(output);
        output.copyTo(out);
        return out;
    }

    /**
     * Discards every stroke, arrow, history entry and blur rectangle by rebuilding the paints and
     * collections; the images are kept.
     */
    void resetCanvas() {
        initPaints();
        onStateChanged();
    }


    /**
     * Arrow endpoints in view coordinates: the start is pinned on the first onDraw after
     * touch-down, and the end follows the finger.
     */
    float arrowEndX;
    float arrowEndY;
    float arrowStartX;
    float arrowStartY;

    /**
     * Rotation in degrees, applied around the arrow start. atan2 of start minus target gives the
     * direction, normalised to 0..360, and then 90 is subtracted when the target is level with or
     * above the start and added when it is below. Start (100,100) to target (100,0): atan2(100,0)
     * = 90, minus 90 gives 0. To (200,100): atan2(0,-100) = 180, minus 90 gives 90.
     */
    float angleTo(float toX, float toY) {
        float startX = arrowStartX;
        float startY = arrowStartY;
        float angle = (float) Math.toDegrees(Math.atan2(startY - toY, startX - toX));
        if(angle < 0){
            angle += 360;
        }
        if ((float) startY - (float)toY >= 0) {
            angle-=90;
        } else {
            angle+=90;
        }
        return angle;
    }

    /**
     * Scribble and arrow fills use alpha 100 of 255, so they are translucent. Every collection is
     * replaced, and the key sets are taken again because a keySet view is tied to its map
     * instance.
     */
    void initPaints() {
        initStrokePaints();
        arrowPaint = new Paint();
        arrowPaint.setColor(scribbleColor);
        arrowPaint.setAlpha(100);
        arrowPaint.setDither(true);
        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setStrokeJoin(Paint.Join.ROUND);
        arrowPaint.setStrokeCap(Paint.Cap.ROUND);
        arrowPaint.setStrokeWidth(strokeWidth);
        scribblePaint = new Paint();
        scribblePaint.setColor(scribbleColor);
        scribblePaint.setAlpha(100);
        scribblePaint.setAntiAlias(true);
        scribblePaint.setDither(true);
        scribblePaint.setStyle(Paint.Style.FILL);
        scribblePaint.setStrokeJoin(Paint.Join.ROUND);
        scribblePaint.setStrokeCap(Paint.Cap.ROUND);
        scribblePaint.setStrokeWidth(strokeWidth);
        fillPaint = new Paint();
        fillPaint.setColor(scribbleColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        tempPath = new Path();
        arrowPaths = new ArrayList<>();
        pointPaths = new HashMap<>();
        blurPaths = new HashMap<>();
        pointColors = new ArrayList<>();
        blurStrokeColors = new ArrayList<>();
        redoColors = new ArrayList<>();
        shapeOrder = new ArrayList<>();
        pointColorKeys = pointPaths.keySet();
        blurColorKeys = blurPaths.keySet();
        undoPoints = new HashMap<>();
        colorPaths = new HashMap<>();
        editHistory = new ArrayList<>();
        redoHistory = new ArrayList<>();
        blurRects = new ArrayList<>();
        rectHistory = new ArrayList<>();
    }

    ARROW_DRAW_STATE arrowState = ARROW_DRAW_STATE.NONE;
    /**
     * Only a single-pointer down starts an arrow, and only when none is in progress; the touch is
     * stored as the end point and onDraw copies it to the start. A down with more pointers ends
     * the gesture.
     */
    void onArrowDown(MotionEvent event) {
        if (event.getPointerCount() <= 1) {
            if (arrowState == ARROW_DRAW_STATE.NONE || arrowState == ARROW_DRAW_STATE.FINISHED) {
                arrowState = ARROW_DRAW_STATE.STARTED;
                arrowEndX = event.getX();
                arrowEndY = event.getY();
            }
        } else {
            arrowState = ARROW_DRAW_STATE.FINISHED;
        }
        invalidate();
    }

    /**
     * The end follows the finger only in DRAWING, so moves that arrive before onDraw has switched
     * from STARTED are ignored.
     */
    void onArrowMove(MotionEvent event) {
        if (event.getPointerCount() <= 1) {
            if (arrowState == ARROW_DRAW_STATE.DRAWING) {
                arrowEndX = event.getX();
                arrowEndY = event.getY();
            }
        } else {
            arrowState = ARROW_DRAW_STATE.FINISHED;
        }
        invalidate();
    }

    /**
     * Draws in layers: the image with its blur rectangles, the blur selection preview, scribbles,
     * the arrow preview, then committed arrows. Paths are rebuilt from the stored data on every
     * frame, so the cost grows with the number of stored points.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // First frame with a bitmap after construction: read the laid-out size and fit the images.
        if ((viewWidth == 0 || viewHeight == 0) && context != null) {
            if (sourceBitmap != null) {
                viewWidth = getWidth();
                viewHeight = getHeight();
                setupImages();
            }
        }
        // During a blur drag the last built canvasBitmap is shown, so earlier blurs stay visible
        // without being recomputed on each move.
        canvas.drawBitmap(editedVisible ? baseBitmap : canvasBitmap, 0, 0, null);
        if (editedVisible) {
            // Rebuilt from baseBitmap on every frame, so a rectangle removed from blurRects
            // disappears from the image.
            canvasBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
            for (int i = 0; i < blurRects.size(); i++) {
                try {
                    currentRect = blurRects.get(i);
                    // Width and height go through abs, but left and top are used as they are. A
                    // rectangle reaching outside blurredBitmap makes getPixels throw, and the
                    // catch logs it and skips only that rectangle. The buffer holds width*height
                    // pixels, with a stride equal to the width.
                    pixelBuffer = new int[Math.abs(currentRect.right - currentRect.left) * Math.abs(currentRect.bottom - currentRect.top) + 10];
                    blurredBitmap.getPixels(pixelBuffer, 0, Math.abs(currentRect.right - currentRect.left), currentRect.left, currentRect.top, Math.abs(currentRect.right - currentRect.left), Math.abs(currentRect.bottom - currentRect.top));
                    canvasBitmap.setPixels(pixelBuffer, 0, Math.abs(currentRect.right - currentRect.left), currentRect.left, currentRect.top, Math.abs(currentRect.right - currentRect.left), Math.abs(currentRect.bottom - currentRect.top));
                    // Drawn once per rectangle onto the same canvas, so the last pass shows every
                    // applied rectangle.
                    canvas.drawBitmap(canvasBitmap, 0, 0, null);
                } catch (Exception ex) {
                    Utils.logThrowable(ex);
                }
            }
        }
        if (editState == EDIT_STATE.BLUR) {
            // blurPaint's shader paints the blurred image inside the selection while it is
            // dragged.
            canvas.drawRect(selectionRect, blurPaint);
        }
        // All strokes of one colour are merged into one Path, and each stroke starts a new subpath
        // with moveTo.
        pointColorKeys = pointPaths.keySet();
        for (Integer key : pointColorKeys) {
            Path pointPath = new Path();
            if(pointPaths != null && pointPaths.size() != 0 && pointPaths.get(key) != null) {
                for (int g = 0; g < pointPaths.get(key).size(); g++) {
                    ArrayList<Point> pointGroup = pointPaths.get(key).get(g);
                    boolean localMove = true;
                    // Walks even indices: the first point is a moveTo, then point i is the control
                    // and i+1 the end of a quadratic segment, and a last point with no successor
                    // is joined with a line. Points p0..p4 give moveTo p0, quadTo(p2,p3), lineTo
                    // p4, so p1 is never used.
                    for (int i = 0; i < pointGroup.size(); i += 2) {
                        Point point = pointGroup.get(i);
                        if (localMove) {
                            pointPath.moveTo(point.x, point.y);
                            localMove = false;
                        } else {
                            if (i < pointGroup.size() - 1) {
                                Point nPoint = pointGroup.get(i+1);
                                pointPath.quadTo(point.x, point.y, nPoint.x, nPoint.y);
                            } else {
                                pointPath.lineTo(point.x, point.y);
                            }
                        }
                    }
                }
                // Only scribbleColor and red have paints here; a key of any other colour builds a
                // path that is not drawn.
                if (key == scribbleColor) {
                    strokePath = pointPath;
                    canvas.drawPath(pointPath, strokePaint);
                } else if (key == Color.RED) {
                    redPath = pointPath;
                    canvas.drawPath(pointPath, redPaint);
                }
            }
        }
        // The preview is drawn only in arrow mode, between touch-down and finish.
        if (editState == EDIT_STATE.ARROW && arrowState != ARROW_DRAW_STATE.NONE && arrowState != ARROW_DRAW_STATE.FINISHED) {
            float tempEndX, tempEndY;
            tempEndX = arrowEndX;
            tempEndY = arrowEndY;
            // First frame after down: switch to DRAWING and pin the start to the touch point.
            if (arrowState == ARROW_DRAW_STATE.STARTED) {
                arrowState = ARROW_DRAW_STATE.DRAWING;
                arrowStartX = tempEndX;
                arrowStartY = tempEndY;
            }
            if (arrowState == ARROW_DRAW_STATE.DRAWING) {
                // The shape is built at the start point with its length along the vertical axis
                // and rotated into place afterwards.
                tempEndX = arrowStartX;
                tempEndY = arrowStartY;
                arrowLength = computeArrowLength();
            }
            // Signed length: positive when the end is above the start, so the shape extends
            // upward; otherwise it extends downward.
            float arrowCenter = arrowEndY < arrowStartY? arrowLength: -arrowLength;
            // Head and tail widths grow with length; a 200 px arrow has a head width of 45 and a
            // tail width of 30.
            float headLowerWidth = arrowLength/10 + 25;
            float tailLowerWidth = arrowLength/10 + 10;
            Path path = new Path();
            // With EVEN_ODD, any area where the triangle and the body subpath overlap is left
            // unfilled.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.moveTo(tempEndX, tempEndY);
            path.lineTo(tempEndX - headLowerWidth + headLowerWidth/2, tempEndY - arrowCenter + (arrowEndY < arrowStartY? (+headLowerWidth):(-headLowerWidth)));
            path.lineTo(tempEndX + headLowerWidth - headLowerWidth/2, tempEndY - arrowCenter + (arrowEndY < arrowStartY? (+headLowerWidth):(-headLowerWidth)));
            tempEndY = tempEndY + (arrowEndY < arrowStartY? (-arrowCenter + headLowerWidth):(-arrowCenter - headLowerWidth));
            path.moveTo(tempEndX, tempEndY);
            path.lineTo(tempEndX - headLowerWidth, tempEndY + (arrowEndY < arrowStartY? (tailLowerWidth):(-tailLowerWidth)));
            path.lineTo(tempEndX, tempEndY - (arrowEndY < arrowStartY? (headLowerWidth):(-headLowerWidth)));
            path.lineTo(tempEndX + headLowerWidth, tempEndY + (arrowEndY < arrowStartY? (tailLowerWidth):(-tailLowerWidth)));
            path.close();
            arrowPath = new Path();
            Matrix matrix = new Matrix();
            RectF pathBounds = new RectF();
            path.computeBounds(pathBounds, true);
            // Rotates around the pinned start by the angle angleTo derives from the current end
            // point.
            matrix.preRotate(angleTo(arrowEndX, arrowEndY), arrowStartX, arrowStartY);
            path.transform(matrix);
            // arrowPath keeps the latest preview so onArrowUp can store a copy of it.
            arrowPath.addPath(path);
            canvas.drawPath(arrowPath, arrowPaint);
        }
        // Committed arrows, one path each, drawn with scribblePaint recoloured to the key; only
        // scribbleColor and red keys are drawn.
        blurColorKeys = blurPaths.keySet();
        for (Integer key : blurColorKeys) {
            if(blurPaths != null && blurPaths.size() != 0 && blurPaths.get(key) != null) {
                for (int g = 0; g < blurPaths.get(key).size(); g++) {
                    ArrayList<Path> pathGroup = blurPaths.get(key).get(g);
                    for (int i = 0; i < pathGroup.size(); i++) {
                        int strokeKey = key;
                        if (strokeKey == scribbleColor) {
                            scribblePaint.setColor(scribbleColor);
                            canvas.drawPath(pathGroup.get(i), scribblePaint);
                        } else if (strokeKey == Color.RED) {
                            scribblePaint.setColor(Color.RED);
                            canvas.drawPath(pathGroup.get(i), scribblePaint);
                        }
                    }

                }
            }
        }
    }

    /**
     * Sends down, move and up to the active mode's handler; other actions, such as cancel, match
     * no case and do nothing. Returning true claims the gesture, which keeps the move and up
     * events coming after a down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int actionMasked = event.getAction();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                switch (editState) {
                    case BLUR:
                        onBlurDown(event);
                        break;
                    case SCRIBBLE:
                        onScribbleDown(event);
                        break;
                    case ARROW:
                        onArrowDown(event);
                        break;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                switch (editState) {
                    case BLUR:
                        onBlurMove(event);
                        break;
                    case SCRIBBLE:
                        onScribbleMove(event);
                        break;
                    case ARROW:
                        onArrowMove(event);
                        break;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                switch (editState) {
                    case BLUR:
                        onBlurUp(event);
                        break;
                    case SCRIBBLE:
                        onScribbleUp(event);
                        break;
                    case ARROW:
                        onArrowUp(event);
                        break;
                }
                break;
            }
        }
        return true;
    }

    /**
     * A single-pointer up stores the preview: it opens a new group for scribbleColor, adds a copy
     * of arrowPath to it, then creates a fresh arrowPath so the stored copy is not reused by the
     * next preview. An up that arrives before onDraw has switched from STARTED leaves the state at
     * STARTED and stores whatever arrowPath held.
     */
    void onArrowUp(MotionEvent event) {
        if (event.getPointerCount() <= 1) {
            if (arrowState == ARROW_DRAW_STATE.DRAWING) {
                arrowState = ARROW_DRAW_STATE.FINISHED;
            }
            startBlurStroke(scribbleColor);
            addArrowPath(new Path(arrowPath), scribbleColor);
            arrowPath = new Path();
        } else {
            arrowState = ARROW_DRAW_STATE.FINISHED;
        }
        invalidate();
    }

    Rect currentRect;
    /**
     * Starts a zero-size selection anchored at the touch and turns off the per-frame blur rebuild
     * until the finger lifts.
     */
    void onBlurDown(MotionEvent event) {
        editedVisible = false;
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        rectStartX = touchX;
        rectStartY = touchY;
        selectionRect.set(touchX, touchY, rectStartX, rectStartY);
        invalidate();
    }

    /**
     * Rebuilds the selection from the fixed anchor on every move, so dragging back past the anchor
     * flips it: anchor (300,200) and touch (100,250) give Rect(100,200,300,250).
     */
    void onBlurMove(MotionEvent event) {
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        int startX = rectStartX, startY = rectStartY;
        int endX = touchX, endY = touchY;
        // Order the corners so the start is top-left, then clamp to the view
        if (startX > endX) {
            int temp = startX;
            startX = endX;
            endX = temp;
        }
        if (startY > endY) {
            int temp = startY;
            startY = endY;
            endY = temp;
        }
        if (startX < 0) {
            startX = 0;
        }
        if (startY < 0) {
            startY = 0;
        }
        // Right and bottom may equal the view size, because a Rect's width is right minus left, so
        // that edge still covers the last pixel.
        if (endX >= viewWidth) {
            endX = viewWidth;
        }
        if (endY > viewHeight) {
            endY = viewHeight;
        }
        selectionRect.set(startX, startY, endX, endY);
        invalidate();
    }

    /**
     * Commits the selection, including a zero-size one from a tap, and turns the blur rebuild back
     * on so the new rectangle is applied on the next frame.
     */
    void onBlurUp(MotionEvent event) {
        editedVisible = true;
        commitSelection();
        invalidate();
    }

    /**
     * Opens a stroke before adding the first point, so the point does not land in the previous
     * stroke's group.
     */
    void onScribbleDown(MotionEvent event) {
        startScribbleStroke(scribbleColor);
        Point currentPoint = new Point((int) event.getX(), (int) event.getY());
        addPoint(currentPoint, scribbleColor);
        invalidate();
    }

    void onScribbleMove(MotionEvent event) {
        // Batched samples between move events are added oldest first, then the current position,
        // so fast strokes keep their intermediate points.
        int historySize = event.getHistorySize();
        for (int i = 0; i < historySize; i++) {
            addPoint( new Point((int) event.getHistoricalX(i), (int) event.getHistoricalY(i)), scribbleColor);
        }
        addPoint( new Point((int) event.getX(), (int) event.getY()), scribbleColor);
        invalidate();
    }

    void onScribbleUp(MotionEvent event) {
        invalidate();
    }

    /**
     * Stroke-style paints at strokeWidth for scribbles, one in the scribble colour and one in red;
     * the empty paths built here are replaced in onDraw.
     */
    void initStrokePaints() {
        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setColor(Color.RED);
        redPaint.setAntiAlias(true);
        redPaint.setStrokeWidth(strokeWidth);
        redPaint.setStyle(Paint.Style.STROKE);
        redPaint.setStrokeJoin(Paint.Join.ROUND);
        redPath = new Path();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(scribbleColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePath = new Path();
        arrowPath = new Path();
    }

    /**
     * Removes every element equal to a backup rectangle; Rect equality compares coordinates, so a
     * user-drawn rectangle with the same edges is removed as well.
     */
    void removeRects() {
        try {
            blurRects.removeAll(rectBackup);
            invalidate();
        } catch (Exception e) {
            Utils.logThrowable(e);
        }
    }


    /**
     * A non-empty list restarts from the unedited initialBitmap, clears all edits and refits the
     * images so the new rectangles are scaled from that bitmap's size; loadEditableImage must have
     * run first, and rects must not be null. An empty list clears the edits but keeps the current
     * rectangles, which resetCanvas would otherwise empty.
     */
    public void setBlurRects(ArrayList<Rect> rects) {
        if (rects.size() > 0) {
            sourceBitmap = initialBitmap;
            originalBitmap = initialBitmap;
            editedVisible = true;
            resetCanvas();
            setRects(rects);
            setupImages();
        } else {
            ArrayList<Rect> keptRects = blurRects;
            resetCanvas();
            blurRects = keptRects;
            invalidate();
        }
    }
}
