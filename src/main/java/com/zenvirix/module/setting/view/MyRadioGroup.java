/*
 * Keeps one RadioButton checked among its children, like a radio group that also reaches a button
 * nested inside a child layout. When a child is added already checked, addView makes it the
 * selection. The hierarchy listener then gives each reached button an id and the shared check
 * handler. Both the handler and addView uncheck the previous selection with suppressCheck raised,
 * so that uncheck from code is not reported. They then store the new id through setCheckedId,
 * which alone informs the callback. A child missing layout_width or layout_height falls back to
 * wrap_content.
 */
package com.zenvirix.module.setting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public class MyRadioGroup extends LinearLayout {

    /**
     * Id of the selected button, or -1 when none is selected; findViewById uses it to reach the
     * button anywhere below this layout.
     */
    private int checkedId = -1;
    private CheckedChangeCallback checkedChangeCallback;
    private CompoundButton.OnCheckedChangeListener buttonCheckListener;
    private HierarchyChangeForwarder hierarchyForwarder;
    /**
     * While true, the check handler ignores every change, so unchecking the old button from code
     * neither reports a second change nor clears checkedId.
     */
    private boolean suppressCheck = false;
    public interface CheckedChangeCallback{
        public void onCheckedChanged(MyRadioGroup group,int buttonId);
    }
    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The forwarder is set through super because the override below only stores a delegate; the
     * forwarder must stay the real listener for buttons to receive the check handler.
     */
    private void init(){
        buttonCheckListener = new CheckedChangeHandler();
        hierarchyForwarder = new HierarchyChangeForwarder();
        super.setOnHierarchyChangeListener(hierarchyForwarder);
    }
    /**
     * Stores the caller's listener inside the forwarder, which calls it after its own work,
     * instead of replacing the forwarder.
     */
    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        hierarchyForwarder.delegate = listener;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // A button inflated checked set checkedId during addView, before a callback could be
        // attached; this re-checks it silently and reports it again once inflation is complete.
        if (checkedId != -1) {
            suppressCheck = true;
            setButtonChecked(checkedId, true);
            suppressCheck = false;
            setCheckedId(checkedId);
        }
    }
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params){

        // Runs before super.addView, so the check handler is not attached yet; a child that
        // arrives checked is handled here, unchecking the prior selection first.
        if(child instanceof RadioButton){
            RadioButton button = (RadioButton) child;
            if (button.isChecked()) {
                suppressCheck = true;
                if (checkedId != -1) {
                    setButtonChecked(checkedId, false);
                }
                suppressCheck = false;
                setCheckedId(button.getId());
            }
        }else if(child instanceof ViewGroup){
            // For a nested layout, only the button returned by findRadioButton is considered.
            RadioButton button = findRadioButton((ViewGroup)child);
            if(button != null && button.isChecked()){
                suppressCheck = true;
                if (checkedId != -1) {
                    setButtonChecked(checkedId, false);
                }
                suppressCheck = false;
                setCheckedId(button.getId());
            }
        }

        super.addView(child, index, params);
    }
    /**
     * Searches depth first and keeps overwriting result, so it returns the last RadioButton in
     * child order, or null. Example: children [RadioButton A, LinearLayout holding RadioButton B]
     * return B.
     */
    public RadioButton findRadioButton(ViewGroup group){
        RadioButton result = null;
        int count = group.getChildCount();
        for(int i=0;i<count;i++){

            if(group.getChildAt(i) instanceof RadioButton){
                result = (RadioButton)group.getChildAt(i);
            }else if(group.getChildAt(i) instanceof ViewGroup){
                RadioButton nested = findRadioButton((ViewGroup)group.getChildAt(i));
                if(nested != null){
                    result = nested;
                }
            }

        }
        return result;
    }
    /**
     * Calls the callback on every call, including when id equals the current value or is -1.
     */
    private void setCheckedId(int id){
        checkedId  = id;
        if(checkedChangeCallback != null)
            checkedChangeCallback.onCheckedChanged(this,checkedId);
    }

    /**
     * findViewById searches this layout's whole subtree, so a button inside a nested child is
     * found; an id that is not found, or is not a RadioButton, is ignored.
     */
    private void setButtonChecked(int checkedId,boolean checked){
        View view = findViewById(checkedId);
        if(view!=null && view instanceof RadioButton){
            ((RadioButton) view).setChecked(checked);
        }
    }

    private class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // Any check not made under suppressCheck makes this button the selection; unchecking
            // the selected button leaves nothing selected.
            if(suppressCheck){
                return;
            }
            if(!isChecked){
                if(buttonView.getId() == checkedId)
                    setCheckedId(-1);
                return;
            }

            // Unchecking the previous button triggers this handler again; with suppressCheck
            // raised, that call returns at once instead of setting checkedId to -1 and firing an
            // extra callback.
            suppressCheck = true;
            if(checkedId != -1){
                setButtonChecked(checkedId,false);
            }
            suppressCheck = false;

            int id = buttonView.getId();
            setCheckedId(id);
        }

    }

    /**
     * Registered as this layout's real hierarchy listener; it wires buttons in direct children,
     * then forwards each event to the delegate if one is set.
     */
    private class HierarchyChangeForwarder implements OnHierarchyChangeListener{
        private OnHierarchyChangeListener delegate;

        @Override
        public void onChildViewAdded(View parent, View child) {
            if(parent == MyRadioGroup.this && child instanceof RadioButton){
                // A button without an id gets its hash code as id, so that checkedId and
                // findViewById can refer to it.
                if(child.getId() == View.NO_ID){
                    child.setId(child.hashCode());
                }
                ((RadioButton)child).setOnCheckedChangeListener(buttonCheckListener);
            }else  if(parent == MyRadioGroup.this && child instanceof ViewGroup){
                RadioButton button = findRadioButton((ViewGroup)child);
                if(button != null){
                    if(button.getId() == View.NO_ID){
                        button.setId(button.hashCode());
                    }
                    button.setOnCheckedChangeListener(buttonCheckListener);
                }
            }
            if(delegate!= null)
                delegate.onChildViewAdded(parent, child);
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // Detaching the handler means later changes on a removed button no longer affect the
            // selection.
            if(parent == MyRadioGroup.this && child instanceof RadioButton){
                ((RadioButton)child).setOnCheckedChangeListener(null);
            }else if(parent == MyRadioGroup.this && child instanceof ViewGroup){
                RadioButton button = findRadioButton((ViewGroup)child);
                if(button != null)
                    button.setOnCheckedChangeListener(null);
            }
            if(delegate!= null)
                delegate.onChildViewRemoved(parent, child);
        }

    }

    /**
     * Returns -1 when nothing is selected.
     */
    public int getCheckedRadioButtonId(){
        return checkedId;
    }

    public void setOnCheckedChangeListener(CheckedChangeCallback callback){
        this.checkedChangeCallback = callback;
    }



    /**
     * Used for children inflated from XML, giving them ViewLayoutParams and its wrap_content
     * fallback.
     */
    @Override
    public ViewLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof ViewLayoutParams;
    }

    /**
     * Used when a child is added without params: wrap_content in both directions.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new ViewLayoutParams(ViewLayoutParams.WRAP_CONTENT, ViewLayoutParams.WRAP_CONTENT);
    }


    public static class ViewLayoutParams extends LinearLayout.LayoutParams {

        public ViewLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public ViewLayoutParams(int w, int h) {
            super(w, h);
        }

        /**
         * The base implementation requires layout_width and layout_height; here a missing one
         * becomes WRAP_CONTENT, so children may omit them.
         */
        @Override
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {

            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = WRAP_CONTENT;
            }

            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");

            } else {
                height = WRAP_CONTENT;
            }
        }
    }
}
