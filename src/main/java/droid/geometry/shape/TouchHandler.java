/*
 * Routes each touch on the editor by the editor's shape mode. Translation pans the shape and
 * stroke, pinch-zooms them and twist-rotates them. Distortion tilts them with one finger and
 * twists them with two. Erasing records a path of erase operations, and a pinch zooms the view.
 * Image translation pans, pinches and flings the canvas. All handlers share gestureState,
 * dragPoint, the pointer ids, the last pointer positions, lastZoomDistance, transformBackup and
 * zoomCenter, and each handler resets these on ACTION_DOWN. Every event first hides the save menu,
 * and true is always returned, so the view keeps receiving the whole gesture.
 */
package droid.geometry.shape;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/*
 * The touch handling for the overall editor*/
public class TouchHandler implements View.OnTouchListener
{
    /**
     * Runs after a confirmed clear when a shape drag arrives while erasing.
     */
    private EditorAction resetCallback=new IdleTouchCallback(this);
    /**
     * The last erase point in image coordinates; it is null until the first sampled move of a
     * stroke.
     */
    private PointF shapePoint;
    private BottomPanelFragment mainFragment=(BottomPanelFragment)FragmentRegistry.getFragment("mainModeFragments");
    /**
     * The midpoint of the two fingers, in screen coordinates, when a pinch starts.
     */
    private PointF zoomCenter=new PointF();
    /**
     * These hold the pointer positions seen on the previous two-finger move. Each move compares
     * them with the new positions to get the twist angle.
     */
    private PointF lastPoint1;
    private PointF lastPoint2;
    private float lastZoomDistance=1;
    private int primaryPointerId=-1;
    private int secondaryPointerId=-1;
    /**
     * The renderer state when a gesture starts. Image pans and pinches restore it and then apply
     * the total change since the start, so the steps do not compound.
     */
    private ShapeBounds transformBackup = new ShapeBounds();
    private PointF dragPoint = new PointF();
    /**
     * Used to space erase samples at least 100 apart, and to tell a quick lift that starts a
     * fling.
     */
    private Stopwatch gestureTimer = new Stopwatch();
    private TouchState gestureState = TouchState.NONE;
    
    private ShapeEditor editor;
    private ShapeRenderer shapeEffect;
    private StrokeEffect strokeEffect;
	private EraseEffect eraseEffect;
	/*
	 * Initializes the touch handler*/
	public TouchHandler(ShapeEditor editor)
	{
		this.editor=editor;
		this.shapeEffect=(ShapeRenderer)this.editor.getEffect(EffectType.SHAPE_EFFECT);
	    this.strokeEffect=(StrokeEffect)this.editor.getEffect(EffectType.SHAPE_STROKE_EFFECT);
	    this.eraseEffect=(EraseEffect)this.editor.getEffect(EffectType.ERASE_SHAPE_EFFECT);
	}

    /*
     * Returns the angle between two line segments in degrees*/
    private float angleBetween(float x1,float y1,float x2,float y2,
    						   float x3,float y3,float x4,float y4) 
    {
        // Takes the direction of each segment with atan2, subtracts them in degrees and reduces
        // the result to the range -180..180. For example, 170 minus -170 gives 340, which becomes
        // -20; -350 becomes 10.
        float angle1=(float)Math.atan2(y1-y2,x1-x2);
        float angle2=(float)Math.atan2(y3-y4,x3-x4);
        float result=(float)Math.toDegrees(angle1-angle2)%360;
        result=((result<-180)?(result+360):result);
        
        return ((result>180)?(result-360):result);
    }
    
    /*
     * Returns the distance between two pointers*/
    private float pointerDistance(MotionEvent event)
    {
       // Needs two pointers, because it reads indexes 0 and 1. For example, points (0,0) and (3,4)
       // give 5.
       float x=event.getX(0)-event.getX(1);
       float y=event.getY(0)-event.getY(1);

       return (float)Math.sqrt(x*x+y*y);
    }

    /* 
     * Returns the midpoint of two pointers of a multi touch event*/
     private void midpoint(PointF point,MotionEvent event)
     {
        float x=event.getX(0)+event.getX(1);
        float y=event.getY(0)+event.getY(1);
        point.set(x/2,y/2);
     }
  
     /*
      * Applies the tool's display mode for any event other than the initial touch.*/
     private void applyAction(ToolType toolType,MotionEvent event)
     {
    	 // The tool's display is applied on every event except ACTION_DOWN, and only while a shape
    	 // mode is set.
    	 if ((event.getAction() & MotionEvent.ACTION_MASK)!=MotionEvent.ACTION_DOWN && editor.getShapeMode()!=ShapeMode.NONE)
 		 {
 		    editor.setDisplayMode(toolType);
 		    Log.d("Draw","Suceess");
 		 }
     
    	 Log.d("Draw","fali");
     }


    /*
     * Handles translations and rotations
     * and scaling the shape.*/ 
    private void handleShapeDrag(MotionEvent event)
    {
        switch (event.getAction() & MotionEvent.ACTION_MASK)
     	{
 		  	case MotionEvent.ACTION_DOWN:
 		  		                              // A first finger starts a drag from here and records
 		  		                              // its pointer id for later two-finger lookups.
 		  		                              dragPoint.set(event.getX(),event.getY());
 		                                      gestureState = TouchState.DRAG;
 		                                      primaryPointerId = event.getPointerId(event.getActionIndex());
 		                                       break;

 		   	case MotionEvent.ACTION_UP:
 		   	case MotionEvent.ACTION_POINTER_UP:
 		   										 // Any lift ends the gesture. Moves after a second
 		   										 // finger lifts are ignored until a new ACTION_DOWN.
 		   										 gestureState = TouchState.NONE;
 		                                         break;

 		   	case MotionEvent.ACTION_MOVE:
 		   	
 		   	if (gestureState == TouchState.DRAG)
 		   	{
 		   		// The screen delta is divided by the renderer scale, so the shape follows the
 		   		// finger in image units; 20 px at scale 2 pans by 10. dragPoint is then moved, so
 		   		// each pan step is incremental.
 		   		float dx = (event.getX() - dragPoint.x)/editor.getRendererState().scale;
 		   		float dy = (event.getY() - dragPoint.y)/editor.getRendererState().scale;
 			    shapeEffect.pan(dx, dy);
 			    strokeEffect.pan(dx, dy);
                dragPoint.set(event.getX(),event.getY());
            }
 		   	else if (gestureState == TouchState.ZOOM)
 		   	{
 		   		float newDistance = pointerDistance(event);
 		   		// Positions are looked up by pointer id, not index, because indexes can shift as
 		   		// fingers go down and up.
 		   		PointF touchPoint1 = new PointF(event.getX(event.findPointerIndex(primaryPointerId)),
 		   								 event.getY(event.findPointerIndex(primaryPointerId)));
 		   		PointF touchPoint2 = new PointF(event.getX(event.findPointerIndex(secondaryPointerId)),
 		   								 event.getY(event.findPointerIndex(secondaryPointerId)));
 		   		
				float angle = angleBetween(lastPoint2.x, lastPoint2.y, lastPoint1.x, lastPoint1.y, 
						touchPoint2.x, touchPoint2.y, touchPoint1.x, touchPoint1.y);
 		   					
 		   		// The scale is incremental: going from 100 px to 110 px zooms by 1.1, and 110
 		   		// becomes the new reference. Spacings of 10 px or less are skipped.
 		   		if (newDistance > 10f)
 		   		{
 		   			float scale = newDistance / lastZoomDistance;
 		   		    shapeEffect.zoomBy(scale);
 		   		    strokeEffect.zoomBy(scale);
 		   		    lastZoomDistance = newDistance;
 		   		}
 		   		// Twists of 0.2 degrees or less are ignored. The angle is negated before rotating
 		   		// about z.
 		   		if (Math.abs(angle) > 0.2)
 		   		{
 		   			shapeEffect.rotate(0f, 0f, -angle); 
 		   			strokeEffect.rotate(0f, 0f, -angle);
 		   		}
 				lastPoint1 = touchPoint1;
 				lastPoint2 = touchPoint2;
 				
 		   	}
		  
 		   	break;
 		   	
         case MotionEvent.ACTION_POINTER_DOWN:
        	 
        	 // Any exception while reading the pointers drops the gesture to NONE, so later moves
        	 // do nothing.
        	 try
        	 {
 		   					lastZoomDistance = pointerDistance(event);
 		   					secondaryPointerId = event.getPointerId(event.getActionIndex());
 		   					lastPoint1 = new PointF(event.getX(event.findPointerIndex(primaryPointerId)),
				   								 event.getY(event.findPointerIndex(primaryPointerId)));
 		   					lastPoint2 = new PointF(event.getX(event.findPointerIndex(secondaryPointerId)),
				   								 event.getY(event.findPointerIndex(secondaryPointerId)));
					
 		   					// Only fingers more than 10 px apart start ZOOM; otherwise the state
 		   					// stays as it was.
 		   					if (lastZoomDistance > 10)
					   		{
 		   						gestureState = TouchState.ZOOM;
					   		}
        	 }
				   		    catch (Exception e)
					        {
				   		    	gestureState = TouchState.NONE;
					        }
                           
         break;
 		               
         }
      }
    /*
     * Handles rotations only*/
    private void handleShapeRotation(MotionEvent event)
    {
        switch (event.getAction() & MotionEvent.ACTION_MASK)
     	{
 		  	case MotionEvent.ACTION_DOWN:
 		  		                              dragPoint.set(event.getX(),event.getY());
 		                                      gestureState = TouchState.DRAG;
 		                                      primaryPointerId = event.getPointerId(event.getActionIndex());
 		                                       break;

 		   	case MotionEvent.ACTION_UP:
 		   	case MotionEvent.ACTION_POINTER_UP:
 		   										 gestureState = TouchState.NONE;
 		                                         break;

 		   	case MotionEvent.ACTION_MOVE:
 		   	
 		   	if (gestureState == TouchState.DRAG)
 		   	{
 		   		// One finger tilts the shape. Horizontal motion, signed by flipX, turns it about
 		   		// the second axis, and vertical motion, negated, turns it about the first; both
 		   		// are halved, so 10 px gives 5.
 		   		float dx = shapeEffect.getFlipX()*(event.getX() - dragPoint.x)/2;
 		   		float dy = -(event.getY() - dragPoint.y)/2;
 			    shapeEffect.rotate(dy, dx, 0);
 			    strokeEffect.rotate(dy, dx, 0);
                dragPoint.set(event.getX(),event.getY());
            }
 		   	if (gestureState == TouchState.ZOOM)
 		   	{
 		   		
 		   		PointF touchPoint1 = new PointF(event.getX(event.findPointerIndex(primaryPointerId)),
 		   								 event.getY(event.findPointerIndex(primaryPointerId)));
 		   		PointF touchPoint2 = new PointF(event.getX(event.findPointerIndex(secondaryPointerId)),
 		   								 event.getY(event.findPointerIndex(secondaryPointerId)));
 		   		
 		   			   				// Multiplying by flipY*flipX makes a mirrored shape turn the
 		   			   				// same way as the fingers. This mode twists only and never
 		   			   				// scales.
 		   			   				float dir = shapeEffect.getFlipY()*shapeEffect.getFlipX();
 		   					        
 		   							float angle = angleBetween(lastPoint2.x, lastPoint2.y, lastPoint1.x, lastPoint1.y, 
 		   								touchPoint2.x, touchPoint2.y, touchPoint1.x, touchPoint1.y)*dir;
 		   					         if (Math.abs(angle) > 0.2)
 		   					         {
 		   					        	shapeEffect.rotate(0f, 0f, -angle); 
 		   								strokeEffect.rotate(0f, 0f, -angle);
 		   					         }
 		   				lastPoint1 = touchPoint1;
 		   				lastPoint2 = touchPoint2;
 		   				
 		            }
 		   	break;

         case MotionEvent.ACTION_POINTER_DOWN:
 		   							
 				                    // Here the spacing only decides whether ZOOM starts; it is not
 				                    // used for scaling.
 				                    lastZoomDistance = pointerDistance(event);
 				                    secondaryPointerId = event.getPointerId(event.getActionIndex());
 				                    lastPoint1 = new PointF(event.getX(event.findPointerIndex(primaryPointerId)),
 				   								 event.getY(event.findPointerIndex(primaryPointerId)));
 				                    lastPoint2 = new PointF(event.getX(event.findPointerIndex(secondaryPointerId)),
 				   								 event.getY(event.findPointerIndex(secondaryPointerId)));
 				                    if (lastZoomDistance > 10)
 				                    {
 				                    	gestureState = TouchState.ZOOM;
 				                    }
 				   		                       
         break;
        }
    }

    /*
     * Handles erasing.*/
    private void handleEraseTouch(MotionEvent event)
    {
    	try
    	{
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
            	case MotionEvent.ACTION_DOWN:
            		                              // A new stroke clears shapePoint, so its first
            		                              // sample starts a new operation.
            		                              gestureState = TouchState.DRAG;
    		                                      shapePoint = null;
    		                                      gestureTimer.start();
    		                                      break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
            										 gestureState = TouchState.NONE;
                								 	 // Lifting removes the touch marker and lets the
                								 	 // erase effect finish the stroke.
                								 	 editor.setTouchPoint(null);
                								     eraseEffect.finishErase();
            										 break;

            	case MotionEvent.ACTION_MOVE:
            		
            		// Moves are sampled only once getElapsed reaches 100; tick is called on each
            		// sample.
            		if (gestureState == TouchState.DRAG && gestureTimer.getElapsed() >= 100)
        		   	{
        		   		gestureTimer.tick();
        		   		float scale = editor.getRendererState().scale;
            		    PointF offset = editor.getRendererState().offset;
        		    	// Converts from screen to image coordinates: x 300 with offset 100 and
        		    	// scale 2 gives 100.
        		    	float touchX = (event.getX() - offset.x)/scale;
            		    float touchY = (event.getY() - offset.y)/scale;        		      
            		    if (shapePoint == null)
            		    {
            		    	shapePoint = new PointF(touchX,touchY);
            		    	editor.addOperation(new EditOperation(shapePoint));
            		    	editor.setTouchPoint(new PointF(event.getX(),event.getY()));
            		    } 
            		    else
            		    {
            		        float dx = touchX - shapePoint.x;
                		    float dy = touchY - shapePoint.y;
                		    float diagonal = 0.25f/(float)Math.sqrt(0.125f);
                		    float theta = angleBetween(0f,0f,1f,0f,0f,0f,diagonal,diagonal);
                		    // A segment is added only after more than 0.5 image units of movement
                		    // on either axis. Smaller moves keep shapePoint, so they add up.
                		    if ((Math.abs(dx) > 0.5f) || (Math.abs(dy) > 0.5f))
                		    {
                		    	 float dist = (float)Math.sqrt(dx*dx+dy*dy);
                		    	 // The direction is measured from the unit step: a step straight
                		    	 // along +x gives 0, and a step along +y gives -90.
                		    	 theta = angleBetween(0f,0f,1f,0f,0f,0f,dx/dist,dy/dist);
        	                     
                		         if (theta < -180f) theta += 360f;
                		         else if (theta > 180f) theta -= 360f;
                		         
                		         PointF newPoint = new PointF(touchX,touchY);
            		    	     // Each operation joins the previous point to the new one with its
            		    	     // direction, and the new point becomes the start of the next
            		    	     // segment.
            		    	     EditOperation op = new EditOperation(shapePoint,newPoint,theta);
            		    	     editor.addOperation(op);
            		    	     editor.setTouchPoint(new PointF(event.getX(),event.getY()));
                		         shapePoint = newPoint;         		        
            		    	    
            		        }
            		    }
            		   
        		   	}
            		else if (gestureState == TouchState.ZOOM)
        		   	{
        		   		float newDistance = pointerDistance(event);
        		   		float scale = newDistance / lastZoomDistance;
        		   		PointF midPoint = new PointF();
        		   		midpoint(midPoint, event);
        		   		float dx = midPoint.x - zoomCenter.x;
        		   		float dy = midPoint.y - zoomCenter.y;
        		   		
        		   		// Each pinch move restores the state from the pinch start, then applies
        		   		// the midpoint shift and the total scale, so the result does not drift
        		   		// over many moves.
        		   		editor.setShapeState(transformBackup);
        		   		ShapeBounds display = editor.getRendererState();
        		   		
        		   		editor.getRendererState().translate(dx,dy);
        		   		display.scaleBy(scale);
        		   		display.scaleOffset(scale);
        		   		// Translating by (1-s)*m keeps the midpoint fixed: at s=2 and m=100, the
        		   		// point 100 scales to 200 and moves back by -100.
        		   		display.translate((1-scale)*midPoint.x,(1-scale)*midPoint.y);
        		   		
        		   	}
        		   						 
            	break;
                
            case MotionEvent.ACTION_POINTER_DOWN:
            	
                lastZoomDistance = pointerDistance(event);
                
                if (lastZoomDistance > 10f)
                {
                   // The state and center are saved only for pinches wider than 10 px, and the
                   // later ZOOM moves depend on them.
                   transformBackup.copyFrom(editor.getRendererState());
                   midpoint(zoomCenter, event);
                   gestureState = TouchState.ZOOM;
                }               
                break;
  
            default:
                break;
		 }
    	}
    	catch (Exception e)
        {
        }           
	         
   }
    
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // The save menu closes on every touch, whatever the mode.
        mainFragment.hideSaveMenu();
        switch (editor.getShapeMode())
        {
        	// While erasing, shape drags only ask to clear and move nothing.
        	case SHAPE_TRANSLATION: if (!editor.isNotErasing())
        	                        {
        	                            editor.confirmClear(resetCallback);
        	                            break;
        	                        }
        								 handleShapeDrag(event);
                                    	// In both shape modes the editor is suspended after each
                                    	// handled event, before the display mode is applied.
                                    	editor.setSuspended(true);
                                   
                                    	applyAction(ToolType.SHAPE,event);
                                    break;
            
        	case SHAPE_DISTORTION : if (!editor.isNotErasing())
        	                        {
        	                            editor.confirmClear(resetCallback);
        	                            break;
        	                        }
				                          handleShapeRotation(event);
		                    			editor.setSuspended(true);
		                    			applyAction(ToolType.SHAPE,event);
		                            break;
            /*
             * This is what is applied when eraser mode is selected
             */
        	case SHAPE_ERASING : handleEraseTouch(event);
        						applyAction(ToolType.ERASE,event);
        						break;
        						
            case IMAGE_TRANSLATION:
            	
                switch (event.getAction() & MotionEvent.ACTION_MASK)
                {
                    /* 
                     * A single finger touching down starts a pan of the canvas.*/
                    case MotionEvent.ACTION_DOWN:
                    	                            // The renderer state and down point are saved, so
                    	                            // each move can pan by the total displacement from
                    	                            // them.
                    	                            transformBackup.copyFrom(editor.getRendererState());
                    	                            dragPoint.set(event.getX(),event.getY());
                                                    gestureState = TouchState.DRAG;
                                                    gestureTimer.start(); 
                                                    // A new touch stops any running fling and
                                                    // translate.
                                                    editor.cancelFling();
                                                    editor.cancelTranslate();
                                                    break;
                    /*
                     * A quick swipe starts a fling, otherwise the canvas is clamped.*/
                    case MotionEvent.ACTION_UP:
                    	                        // tick is called before getLastElapsed, so the time
                    	                        // read covers this lift.
                    	                        gestureTimer.tick();
                    	                        // A lift within 300 of the timer start, while still
                    	                        // dragging, starts a fling with the total
                    	                        // displacement; otherwise the canvas is clamped.
                    	                        if (gestureTimer.getLastElapsed() <= 300l && gestureState == TouchState.DRAG)
                    	                        {
                    	                        	float dx = (event.getX() - dragPoint.x);
                                            		float dy = (event.getY() - dragPoint.y);
                                            		// The fling gets the total displacement since the
                                            		// down point, because dragPoint is not updated
                                            		// during moves; for example, 200 px in 150 gives a
                                            		// fling.
                                            		editor.startFling(gestureTimer.getLastElapsed(),1,new PointF(dx,dy));
                                            		break;
                    	                        }
                    	                        // A slow lift, or one that is no longer a drag,
                    	                        // clamps the canvas instead.
                    	                        editor.clampCanvas();
                    	                        break;
                    /*
                     * Handle actions for each state*/
                    case MotionEvent.ACTION_MOVE:
                    {
                    							// This condition only holds in ZOOM. A pinch of 10
                    							// px or less falls through to the pan code below.
                    							if ((gestureState != TouchState.DRAG) && (gestureState == TouchState.ZOOM))
                    							{
                    		                      float newDistance = pointerDistance(event);
                    		                      if (newDistance > 10f)
                    		                      {
                    		        	              // The scale is taken from the state at the pinch
                    		        	              // start and centered on zoomCenter, so the first
                    		        	              // midpoint stays under the fingers.
                    		        	              editor.setShapeState(transformBackup);
                    		        	              float scale = newDistance / lastZoomDistance;
                    			                      ShapeBounds display = editor.getRendererState();
                    			                      display.scaleBy(scale);
                    		        	              display.scaleOffset(scale);
                    			                      display.translate((1-scale)*zoomCenter.x,(1-scale)*zoomCenter.y);
                    			                      break;
                    		                      }
                    							}
                    			   // A pan restores the backup and moves by the total
                    			   // displacement: down at x 50, now at 80, moves 30 from the
                    			   // saved state.
                    			   editor.setShapeState(transformBackup);
                    			   float dx = (event.getX() - dragPoint.x);
                        		    float dy = (event.getY() - dragPoint.y);
                				   // While the finger is still at its down point, the timer is
                				   // restarted, so fling timing at the lift counts from the last
                				   // still move.
                				   if ((Math.abs(dx) < 0.001f) && (Math.abs(dy) < 0.001f))
                        		    {
            	                    	  gestureTimer.tick();
            	                    	  gestureTimer.start();
            	                    	  break;
                        		    }
                        		   editor.getRendererState().translate(dx, dy);
                    	break;
                    }
                    /*  
                     * A second pointer starts zooming.*/
                    case MotionEvent.ACTION_POINTER_DOWN: lastZoomDistance = pointerDistance(event);
                    		                                         if (lastZoomDistance > 10f)
                    		                                         {
                    		                                            // The backup is taken again at the second finger, so
                    		                                            // the pinch scales from wherever the pan left the
                    		                                            // canvas.
                    		                                            transformBackup.copyFrom(editor.getRendererState());
                    		                                            midpoint(zoomCenter, event);
                    		                                            gestureState = TouchState.ZOOM;
                    		                                         }
                    		                                         break;
                    // Dropping to NONE means a later lift can't start a fling.
                    case MotionEvent.ACTION_POINTER_UP: gestureState = TouchState.NONE;
                                                                break;
                    	
                			}
                    break;

                }
        // Every event is consumed, so later events of the same gesture keep arriving here.
        return true;
    }
}
