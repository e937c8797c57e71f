package droid.geometry.shape;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import droid.geometry.geometryshapephotoeditor.GeoMetryMainActivity;
import droid.geometry.geometryshapephotoeditor.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/*
 * Handles all shape editing functionality and maintains the canvas Surface view for drawing
 */
@SuppressLint("NewApi")
public class ShapeEditor {

	public GLSurfaceView surfaceView;
	public GeoMetryMainActivity activity;
	private ToolType displayMode;
	private ShapeMode shapeMode;
	private EditOperation currentOperation;
	private Bitmap sourceBitmap;
	Bitmap resultBitmap;
	private EditAction editAction;
	private Bitmap scaledBitmap;
	ShapeRenderer2 renderer;
	private Toast toast;
	int canvasHeight;
	int canvasWidth;
	private boolean erasing;
	boolean saving = false;
	boolean suspended;
	private PointF touchPoint;
	private Thread translateThread;
	private Thread flingThread;
	private Thread saveThread;
	ReentrantLock queueLock;
	ReentrantLock pointLock;
	SaveAction saveTarget;
	private volatile LinkedList<EditOperation> pendingOperations;
	private volatile boolean hasPending;
	Handler handler;
	boolean clearPending;
	private TopPanelFragment2 eraserFragment;
	
	final int kindNone = 0;
	final int kindFirst = 1;
	final int kindSecond = 2;
	final int kindThird = 3;
	
	private Map<EffectType, BaseRenderer> effectMap = new HashMap<EffectType, BaseRenderer>();
	
	/*
	 * Initialize the editor
	 */
	public ShapeEditor(GeoMetryMainActivity activity) {
		
		this.shapeMode = ShapeMode.SHAPE_TRANSLATION;
		this.editAction = EditAction.ERASE;
		this.pendingOperations = new LinkedList<EditOperation>();
		this.queueLock = new ReentrantLock();
		this.erasing = false;
		this.clearPending = false;
		this.displayMode = ToolType.ALL;
		this.pointLock = new ReentrantLock();
		this.suspended = false;
		this.activity = activity;
		// The fragment must be registered under this key before the editor is built, because
		// addOperation calls it.
		this.eraserFragment = (TopPanelFragment2) FragmentRegistry.getFragment("eraserModeFragments").getTopPanelFragment();
		
		Point size = new Point();
		this.activity.getWindowManager().getDefaultDisplay().getSize(size);
		this.canvasWidth = size.x;
		// The canvas is the display minus both panels. For example, a 1920 px display with 120 and
		// 160 px panels gives 1640. getDimension floats are truncated.
		this.canvasHeight = size.y - (int)this.activity.getResources().getDimension(R.dimen.topPanelHeight) - (int)this.activity.getResources().getDimension(R.dimen.bottomPanelHeight);
		setupSurface();
		// Bound to the main looper, so messages sent from any thread are handled on the UI thread.
		handler = new CanvasHandler(this, Looper.getMainLooper());
	}
	
	/*
	 * Puts an effect in the effect-renderer map
	 */
	private void putEffect(EffectType effect) {
		
		BaseRenderer renderer;
		
		// NO_EFFECT and any unlisted type get a ShapeGlRenderer.
		switch (effect) {
			case SHAPE_EFFECT:
				renderer = new ShapeRenderer(this);
				break;
			case SHAPE_STROKE_EFFECT:
				renderer = new StrokeEffect(this);
				((StrokeEffect)renderer).setCanvasWidth(canvasWidth);
				break;
			case BLUR_EFFECT:
				renderer = new BlurEffect(this);
				break;
			case OVERLAY_EFFECT:
				renderer = new OverlayRenderer(this);
				break;
			case ERASE_SHAPE_EFFECT:
				renderer = new EraseEffect(this);
				break;
			case ERASER_CONTOUR_EFFECT:
				renderer = new ContourEffect(this);
				break;
			default:
				renderer = new ShapeGlRenderer(this);
				break;
		}
		
		renderer.reset();
		effectMap.put(effect, renderer);
	}
	
	/*
	 * Sets up the GLSurfaceView and renderer for the canvas
	 */
	private void setupSurface() {
		
		renderer = new ShapeRenderer2(canvasWidth, canvasHeight, activity, this);
		surfaceView = (GLSurfaceView) activity.findViewById(R.id.surfaceView);
		
		//Lock the layout dimensions so that the image size is matched to the canvas
		ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
		layoutParams.width = canvasWidth;
		layoutParams.height = canvasHeight;
		surfaceView.setLayoutParams(layoutParams);
		// The GLES 2 context must be chosen before setRenderer, and setRenderMode is only valid
		// after it.
		surfaceView.setEGLContextClientVersion(2);
		surfaceView.setRenderer(renderer);
		// Frames are drawn only on requestRender, which is why every state change here requests
		// one.
		surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		surfaceView.setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);
		/*
		 * Temporarily assign no op listener and replace with TouchHandler after image load completed 
		 */
		surfaceView.setOnTouchListener(new NoOpTouchListener(this));
		surfaceView.setBackgroundColor(ContextCompat.getColor(activity, R.color.workspaceColor));
		surfaceView.setVisibility(View.VISIBLE);
	}
	
	/*
	 * Returns an effect instance or the base effect instance if effect not defined
	 */
	public BaseRenderer getEffect(EffectType type) {
		
		// Falls back to NO_EFFECT. Before createEffects runs, this returns null.
		BaseRenderer renderer = effectMap.get(type);
		
		if (renderer == null) {
			return effectMap.get(EffectType.NO_EFFECT);
		}
		
		return renderer;
	}
	
	/*
	 * Initialize the rendering effects
	 */
	public void createEffects() {
		// NO_EFFECT is the fallback for getEffect, so it must always be registered.
		putEffect(EffectType.NO_EFFECT); //Never remove
		putEffect(EffectType.SHAPE_STROKE_EFFECT);
		putEffect(EffectType.SHAPE_EFFECT);
		putEffect(EffectType.BLUR_EFFECT);
		putEffect(EffectType.OVERLAY_EFFECT);
		putEffect(EffectType.ERASE_SHAPE_EFFECT);
		putEffect(EffectType.ERASER_CONTOUR_EFFECT);
	}
	
	/*
	 * Starts the fling thread that keeps the image moving after a quick swipe
	 */
	public void startFling(long elapsed, int pointerId, PointF velocity) {
		flingThread = new Thread(new ShapeFlingTask(this, elapsed, pointerId, velocity));
		flingThread.start();
	}
	
	/*
	 * Sets the resulting bitmap for saving or sharing
	 */
	public void setResultBitmap(Bitmap result) {
		
		// The previous result is recycled, so no caller may keep using it. Message 0 starts save
		// or share on the UI thread.
		if (resultBitmap != null) {
			resultBitmap.recycle();			
		}
		resultBitmap = result;
		handler.obtainMessage(0).sendToTarget();
	}
	
	/*
	 * Sets the last stroke related touch point
	 */
	public void setTouchPoint(PointF point) {
		
		pointLock.lock();
		
		try {
			touchPoint = point;
		} finally {
			pointLock.unlock();
		}
	}
	
	/*
	 * Loads the image bitmap from the given target URI
	 */
	public void loadImage(Uri target) {
		
		// Renderers drop their bitmaps before those bitmaps are recycled and replaced.
		releaseBitmaps();
		/*
		 * Resize the original bitmap so that it fits the canvas
		 */
		sourceBitmap = BitmapUtils.scaleBitmap(BitmapUtils.loadBitmap(target, activity), 1920.0f, false);
		scaledBitmap = BitmapUtils.scaleBitmap(sourceBitmap, 1280.0f, false);
		renderer.setBitmap(scaledBitmap);
		surfaceView.setBackgroundColor(Color.TRANSPARENT);
		surfaceView.setVisibility(View.VISIBLE);
		requestFullRender();
		surfaceView.setOnTouchListener(new TouchHandler(this));
	}
	
	/*
	 * Shows a popup asking user if he wants to clear all edits
	 */
	public void confirmClear(EditorAction action) {
		
		// Blocks stacking dialogs. While the flag is set, further calls show nothing.
		if (!clearPending) {
			clearPending = true;
			ViewUtils.showConfirmDialog(activity, null, activity.getString(R.string.clearErasingMsg), activity.getString(R.string.yes), activity.getString(R.string.no), new ConfirmClickListener(this, action), new ClearFlagClickListener(this), new ClearFlagCancelListener(this));	
		}
		
	}
	
	/*
	 * Sets the display mode and issues re-render
	 */
	public void setDisplayMode(ToolType mode) {
		displayMode = mode;
		surfaceView.requestRender();
	}
	
	/*
	 * Initiates the save operation after user issued save from the toolbar panel
	 */
	public void startSave(SaveAction action) {
		
		// Ignored while saving. The renderer switches to the full-resolution source so the output
		// matches source size. resetView restores the scaled copy.
		if (!saving) {
			this.saveTarget = action;
			displayMode = ToolType.SAVE;
			renderer.setBitmap(sourceBitmap);
			surfaceView.requestRender();			
		}
	}
	
	/*
	 * Sets the renderer's shape transform state
	 */
	public void setShapeState(ShapeBounds shapeState) {
		renderer.getTransform().copyFrom(shapeState);
	}
	
	/*
	 * Adds another operation to pending queue
	 */
	public void addOperation(EditOperation operation) {
		
		// Producers and popOperation share this lock. hasPending is volatile, so
		// hasPendingOperations reads it without the lock.
		queueLock.lock();
		
		try {	
			pendingOperations.add(operation);
			hasPending = true;
			eraserFragment.enableUndoButton();
		} finally {
			queueLock.unlock();
		}
	}
	
	/*
	 * Sets the current edit action and issues re-render
	 */
	public void setEditAction(EditAction action) {
		this.editAction = action;
		displayMode = ToolType.SHAPE_STROKE;
		surfaceView.requestRender();
	}
	
	/*
	 * Sets the current edit action without issuing re-render
	 */
	public void assignEditAction(EditAction action) {
		this.editAction = action;
	}
	
	/*
	 * Sets the shape transform mode
	 */
	public void setShapeMode(ShapeMode mode) {
		
		// requestErase fires only on entering erase mode while not already erasing.
		if (mode == ShapeMode.SHAPE_ERASING && !erasing) {
			renderer.requestErase();
		}
		shapeMode = mode;
	}
	
	/*
	 * Helper method that shows a popup toast message
	 */
	public void showToast(String message) {
		
		// Cancelling the old toast makes a new message replace it instead of queueing behind it.
		if (toast != null) {
			toast.cancel();
		}

		RelativeLayout toastLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.toast_layout, null);
		toast = Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
		toast.setView(toastLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		((TextView) toastLayout.findViewById(R.id.toast_text)).setText(message);
		toast.show();
	}
	
	public void setSuspended(boolean value) {
		this.suspended = value;
	}
	
	/*
	 * Resets the overall transformation values
	 */
	public void resetTransform() {
		renderer.resetTransform();
	}
	
	public void setErasing(boolean state) {
		erasing = state;
	}
	
	/*
	 * Restores the scaled bitmap and issues a full re-render
	 */
	public void resetView() {
		displayMode = ToolType.ALL;
		renderer.setBitmap(scaledBitmap);
		surfaceView.requestRender();
	}
	
	/*
	 * Calculates the scaling factor of source image bitmap in comparison to the scaled bitmap
	 */
	public float getScaleFactor() {
	
		float scale = 1f;
		
		// Ratio of source to 1280 display size. For 1920x1080: min(0.667, 1.185) gives scale 1.5.
		// If both sides are under 1280, scale stays 1.
		if (sourceBitmap.getWidth() >= 1280 || sourceBitmap.getHeight() >= 1280) {
			
			float xRatio = 1280f/(float)sourceBitmap.getWidth();
			float yRatio = 1280f/(float)sourceBitmap.getHeight();
			
			scale = 1/Math.min(xRatio, yRatio);
		}

		return scale;
	}
	
	/*
	 * Getters and setters
	 */
	public ToolType getDisplayMode() {
		return displayMode;
	}
	
	public boolean isNotErasing() {
		return !erasing;
	}
	
	public ShapeMode getShapeMode() {
		return shapeMode;
	}
	
	public Context getContext() {
		return activity;
	}
	
	/*
	 * Poll an operation from the pending queue and set as current operation
	 */
	public EditOperation popOperation() {
		
		// On an empty queue currentOperation is unchanged, so the previous operation is returned
		// again.
		queueLock.lock();
		
		try {		
			if (!pendingOperations.isEmpty()) {
				currentOperation = pendingOperations.getFirst();
				pendingOperations.removeFirst();
				hasPending = !pendingOperations.isEmpty();
			}
		} finally {
			queueLock.unlock();
		}
		
		return currentOperation;
	}
	
	public PointF getTouchPoint() {
		
		pointLock.lock();
		
		try {
			return touchPoint;
		} finally {
			pointLock.unlock();
		}
	}
	
	public boolean hasPendingOperations() {
		return hasPending;
	}
	
	/*
	 * Request a full re-render from the transform matrix, useful to save display state during transitions
	 */
	public void requestFullRender() {
		displayMode = ToolType.ALL;
		surfaceView.requestRender();
	}
	
	public EditAction getEditAction() {
		return editAction;
	}
	
	/*
	 * Ensures that image does not go off the limits of screen when rendering 
	 */
	public void clampCanvas() {
		
		float deltaX = 0, deltaY = 0;
		boolean anim = false;		
		ShapeBounds bounds = renderer.getTransform();
		RectF transformed = bounds.transformedBounds;
		
		// Checks left before right, so the left edge wins when both are inside the canvas. A left
		// edge at 30 gives deltaX -30.
		if (transformed.left > 0) {
			deltaX = -transformed.left;
			anim = true;
		}
		else if (transformed.right < canvasWidth) {
			deltaX = canvasWidth - transformed.right;
			anim = true;
		}
		
		if (transformed.top > 0) {
			deltaY = -transformed.top;
			anim = true;
		}
		else if (transformed.bottom < canvasHeight) {
			deltaY = canvasHeight - transformed.bottom;
			anim = true;
		}
		
		/*
		 * Image can't be scaled down to less than its originally imported size
		 */
		if (bounds.scale < bounds.minScale) {
			bounds.scale = bounds.minScale;
			requestFullRender();
		}
		
		if (anim) {
			// A new thread is started for every clamp that needs a shift.
			translateThread = new Thread(new TranslateTask(this, deltaX, deltaY));
			translateThread.start();
		}
	}
	
	/*
	 * Cancels the fling thread in its middle
	 */
	public void cancelFling() {
		
		if (flingThread != null) {
			flingThread.interrupt();
		}
	}
	
	/*
	 * Cancels the translate thread execution
	 */
	public void cancelTranslate() {
		
		if (translateThread != null) {
			translateThread.interrupt();
		}
	}
	
	/*
	 * Helper method that starts a thread for saving the final result bitmap to gallery
	 */
	public void startSaveThread() {
		
		// A second request while saving only shows a toast.
		if (saving) {
			showToast("Already Saving...");
		} else {
	
			saving = true;
			saveThread = new Thread(new ImageSaver(this));
			saveThread.start();
		}
	}
	
	/*
	 * Helper method that shares the final result bitmap via image-URI
	 */
	public void shareImage() {
		
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, "#shapical");
        // Writes resultBitmap to the media store and shares the returned URI; null means the write failed.
        String imageUrl = MediaStore.Images.Media.insertImage(activity.getContentResolver(), resultBitmap, "title",  "description");
        if (imageUrl == null) {
            showToast("Not Shared");
            return;
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));
        shareIntent.setType("image/png");
        activity.startActivity(Intent.createChooser(shareIntent, "Share to"));
	}
	
	/*
	 * Helper method that releases the bitmap passed to GfxRenderers
	 */
	public void releaseBitmaps() {
		
		// Renderers are released first so none still holds a bitmap that is about to be recycled.
		for (BaseRenderer renderer : effectMap.values()) {
			renderer.release();
		}
		
		if (sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		if (scaledBitmap != null) {
			scaledBitmap.recycle();
			scaledBitmap = null;
		}
	}
	
	/*
	 * Getters and setters
	 */
	public ShapeBounds getRendererState() {
		return renderer.getTransform();
	}
	
	/*
	 * Centers the overlay shape after shape transformation or reset
	 */
	public void centerShape() {
		
		ShapeRenderer shapeEffect = (ShapeRenderer) getEffect(EffectType.SHAPE_EFFECT);
		StrokeEffect strokeEffect = (StrokeEffect) getEffect(EffectType.SHAPE_STROKE_EFFECT);
		
		RectF bounds = renderer.getTransform().bounds;
		// Half of right and bottom is the midpoint only while bounds.left and bounds.top are 0.
		float centerX = bounds.right / 2.0f;
		float centerY = bounds.bottom / 2.0f;
		
		shapeEffect.setCenter(centerX, centerY);
		strokeEffect.setCenter(centerX, centerY);
		
		requestFullRender();
	}
}
