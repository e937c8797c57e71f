package droid.geometry.shape;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import droid.geometry.geometryshapephotoeditor.GeoMetryMainActivity;
import droid.geometry.geometryshapephotoeditor.R;

/**
 * Erase-mode top panel with undo and redo buttons. Its views are built on the first onCreateView
 * only and reused on every later one.
 */
public class TopPanelFragment2 extends BaseFragment implements View.OnClickListener{

	private View rootView;
	private ImageButton undoButton;
	private ImageButton redoButton;
	private LinearLayout topPanel;
	private boolean firstCreate = true;
	private EraseEffect eraseEffect;
	
	/*
	 * Sets the visibility of the top panel layout
	 * View.GONE, View.VISIBLE
	 */
	public void setPanelVisibility(int visibility) {
		if (topPanel != null) {
			topPanel.setVisibility(visibility);
		}
	}
	
	@Override
	public void onAttach(GeoMetryMainActivity mainActivity,
			PanelController panelController) {
		super.onAttach(mainActivity, panelController);
	}
	
	/*
	 * Enables the undo button
	 */
	public void enableUndoButton() {
		// Called from ShapeEditor.addOperation while the editor's queue lock is held, so each
		// queued operation makes undo available.
		ViewUtils.setButtonEnabled(undoButton, true);
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
			case R.id.undoButton:
				
				// Case 1 falls through into default on purpose: the last undo disables undo, then
				// still enables redo and requests UNDO. Button state comes from the stack size
				// before the undo runs.
				switch(eraseEffect.getUndoStack().size()) {
					
				/*
				 * Undo stack empty, nothing to undo
				 */
				case 0:
					return;
				/*
				 * Undo stack size is 1, last available operation to undo, disable regardless of outcome
				 */
				case 1:
					ViewUtils.setButtonEnabled(undoButton, false);
				/*
				 * Undo stack not empty, enable redo button
				 */
				default:
					ViewUtils.setButtonEnabled(redoButton, true);
					activity.getShapeView().setEditAction(EditAction.UNDO);
					break;
				} break;
			case R.id.redoButton:
				
				// Same fall-through as undo: the last redo disables redo, then enables undo and
				// requests REDO.
				switch(eraseEffect.getRedoStack().size()) {
				
				/*
				 * Redo stack empty, nothing to redo
				 */
				case 0:
					return;
				/*
				 * Redo stack size is 1, disable regardless of outcome
				 */
				case 1:
					ViewUtils.setButtonEnabled(redoButton, false);
				/*
				 * Redo stack not empty, enable undo button
				 */
				default:
					ViewUtils.setButtonEnabled(undoButton, true);
					activity.getShapeView().setEditAction(EditAction.REDO);
					break;
				} break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInflaterState) {
		
		// Views, listeners and the EraseEffect lookup happen only once. createEffects must have
		// run before this, since the cast needs the ERASE_SHAPE_EFFECT instance.
		if (firstCreate) {
			rootView = inflater.inflate(R.layout.top_panel_erase_fragment, null);
			topPanel = (LinearLayout) rootView.findViewById(R.id.eboTPRSide);
			undoButton = (ImageButton) rootView.findViewById(R.id.undoButton);
			redoButton = (ImageButton) rootView.findViewById(R.id.redoButton);
			undoButton.setOnClickListener(this);
			redoButton.setOnClickListener(this);
			eraseEffect = (EraseEffect) activity.getShapeView().getEffect(EffectType.ERASE_SHAPE_EFFECT);
			firstCreate = false;
		}
		/*
		 * Make panel visible else user won't be able to perform undo/redo operations
		 */
		topPanel.setVisibility(View.VISIBLE);
		// Both buttons start disabled whenever the panel is shown. addOperation re-enables undo
		// when an edit is queued.
		ViewUtils.setButtonEnabled(undoButton, false);
		ViewUtils.setButtonEnabled(redoButton, false);
		return rootView;
	}
}
