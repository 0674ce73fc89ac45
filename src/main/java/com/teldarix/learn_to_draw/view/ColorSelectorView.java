/*
 * Shows a scrollable palette of color swatches loaded from an array resource and reports the
 * tapped color to one listener. Construction reads the layout attributes, fills the colors array,
 * picks a one-row or two-row layout manager and attaches the adapter. The adapter creates holders
 * that each render one swatch with a check mark. Every created holder is also kept in a set, so a
 * selection change updates the check marks of all live rows directly instead of rebinding them.
 * selectedIndex is shared between binding and those updates.
 */
package com.teldarix.learn_to_draw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import howtodraw.learntodraw.christmas.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ColorSelectorView extends RecyclerView {
    private int[] colors;
    private OnColorChangeListener listener;
    /**
     * Index into colors of the checked swatch; newly bound rows read it to decide their check
     * mark.
     */
    private int selectedIndex = 0;
    /**
     * Side length in pixels for horizontal-mode swatches, taken from the measured height; grid
     * mode lets items wrap their content instead.
     */
    private int itemSize;
    private boolean horizontal = false;
    /**
     * Every holder ever created, so their check marks can be refreshed in place; the color count
     * is only a capacity hint.
     */
    private Set<ColorViewHolder> viewHolders;

    public ColorSelectorView(Context context) {
        this(context, null);
    }

    public ColorSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        colors = new int[0];
        readAttributes(context,attrs,defStyle);
    }

    /**
     * Called from a row click: updates the check mark on each tracked holder, then passes the
     * chosen color value, not its index, to the listener.
     */
    private void selectColor(int index) {
        selectedIndex = index;
        Iterator<ColorViewHolder> iterator = viewHolders.iterator();
        while(iterator.hasNext()){
            iterator.next().updateChecked(index);
        }
        listener.onColorChange(colors[index]);
    }

    /**
     * Selects by color value rather than index; if no entry matches, the previous selection is
     * kept and still scrolled to. Unlike a click, it does not notify the listener.
     */
    public void setSelectedColor(int color) {
        for (int i = 0; i < colors.length; i++) {
            if (color == colors[i]) {
                selectedIndex = i;
                break;
            }
        }
        scrollToPosition(selectedIndex);
        Iterator<ColorViewHolder> iterator = viewHolders.iterator();
        while(iterator.hasNext()){
            iterator.next().updateChecked(selectedIndex);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.ColorSelectorView, defStyle, 0);
        // Palette used when the layout gives no colors attribute.
        int arrId = R.array.colors1;
        if (a != null) {
            int count = a.getIndexCount();
            for (int i = 0; i < count; i++) {
                if(a.getIndex(i)== R.styleable.ColorSelectorView_horizontal) {
                    horizontal = a.getBoolean(a.getIndex(i),false);
                }
                else if(a.getIndex(i)==R.styleable.ColorSelectorView_colors)
                    arrId = a.getResourceId(a.getIndex(i),R.array.colors1);
            }
        }
        a.recycle();
        TypedArray array = context.getResources().obtainTypedArray(arrId);
        colors = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {
            colors[i] = array.getColor(i, 0);
        }
        array.recycle();
        if(horizontal){
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayout.HORIZONTAL);
            setLayoutManager(layoutManager);
        }
        else{
            // Two rows laid out horizontally and filled column by column, so the list scrolls
            // sideways in both modes.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(),2);
            layoutManager.setSpanCount(2);
            layoutManager.setOrientation(LinearLayout.HORIZONTAL);
            setLayoutManager(layoutManager);
        }
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Must exist before setAdapter, since the adapter adds every holder it creates to this
        // set.
        viewHolders = new HashSet<ColorViewHolder>(colors.length);
        setAdapter(new ColorAdapter());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(horizontal){
            // Items are square and match the row height, so onCreateViewHolder relies on a measure
            // pass having run first.
            itemSize = MeasureSpec.getSize(heightMeasureSpec);
        }
        else{
            // two rows of swatches
            int size = getResources().getDimensionPixelSize(R.dimen.dimen_44dp);
            // Width is half the color count times one cell, and height is two cells: 10 colors
            // with an 88 px cell give 440 by 176; with an odd count the division truncates, so 9
            // colors give 396.
            super.setMeasuredDimension(colors.length*size/2,size*2);
        }
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public interface OnColorChangeListener {
        void onColorChange(int color);
    }

    private class ColorViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
        private int position;
        private ColorView colorView;
        private ImageView checkedView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            colorView = itemView.findViewById(R.id.color_view);
            checkedView = itemView.findViewById(R.id.color_checked);
        }

        /**
         * Remembers the adapter position, so later clicks and updateChecked refer to the color
         * this row now shows.
         */
        public void bind(int position) {
            this.position = position;
            colorView.setColor(colors[position]);
            checkedView.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        }

        public void updateChecked(int pos){
            checkedView.setVisibility(position==pos?View.VISIBLE:View.INVISIBLE);
        }

        @Override
        public void onClick(View v) {
            selectColor(position);
        }
    }

    private class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> {
        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(
                    R.layout.color_item, parent, false);
            view.setLayoutParams(horizontal? new LayoutParams(itemSize,itemSize) : new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
            ColorViewHolder viewHolder= new ColorViewHolder(view);
            viewHolders.add(viewHolder);
            return viewHolder;
        }
    }
}
