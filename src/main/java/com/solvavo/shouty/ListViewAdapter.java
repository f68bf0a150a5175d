/*
 * Binds each ListViewItem to a recycled row view, filling two text fields and laying out one small
 * coloured preview per slide of the item's Shout in a flexbox. getView builds or reuses the row
 * through a ViewHolder stored in the view's tag, then addSlides rebuilds the previews; refresh
 * asks the list to redraw after the backing list changes.
 */
package com.solvavo.shouty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;

public class ListViewAdapter extends ArrayAdapter<ListViewItem> implements View.OnClickListener
{
    /**
     * Same list handed to the ArrayAdapter superclass, so edits made to it and followed by refresh
     * show up in the list.
     */
    private ArrayList<ListViewItem> listViewItems;
    private Context context;
    private int layoutID;
    private int lastPosition = -1;

    /**
     * Caches a row's child views so recycled rows skip repeated findViewById lookups.
     */
    private static class ViewHolder
    {
        TextView txtLabel;
        TextView txtData;
        FlexboxLayout flexboxLayout;
        ImageButton buttonEdit;
        ImageButton buttonPlay;
        ImageButton buttonDelete;
    }

    public ListViewAdapter(ArrayList<ListViewItem> data, Context context, int layoutID)
    {
        super(context, layoutID, data);
        this.listViewItems = data;
        this.context = context;
        this.layoutID = layoutID;
    }

    public void refresh()
    {
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Get the data item for this position
        ListViewItem listViewItem = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(layoutID, parent, false);
            viewHolder.flexboxLayout = convertView.findViewById(R.id.flexboxLayoutSlides);
            viewHolder.txtLabel = convertView.findViewById(R.id.label);
            viewHolder.txtData = convertView.findViewById(R.id.data);
            viewHolder.buttonEdit = convertView.findViewById(R.id.buttonEdit);
            viewHolder.buttonPlay = convertView.findViewById(R.id.buttonPlay);
            viewHolder.buttonDelete = convertView.findViewById(R.id.buttonDelete);

            // Storing the holder on the row lets the else branch recover it when the view is
            // recycled.
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        lastPosition = position;

        String sLabel = listViewItem.getLabel();
        String sData = listViewItem.getData();
        // The item's object must be a Shout; any other type throws ClassCastException here.
        Shout shout = (Shout) listViewItem.getObject();

        viewHolder.txtLabel.setText(sLabel);
        viewHolder.txtData.setText(sData);
        // Tagging each button with the row's Shout lets a listener that reads the tag act on this
        // row's shout.
        viewHolder.buttonEdit.setTag(shout);
        viewHolder.buttonPlay.setTag(shout);
        viewHolder.buttonDelete.setTag(shout);

        addSlides(viewHolder.flexboxLayout, shout);

        return convertView;
    }

    private void addSlides(FlexboxLayout flexboxLayout, Shout shout)
    {
        // Clearing first is needed because a recycled row still holds the previous item's slide
        // previews.
        flexboxLayout.removeAllViews();

        for (Slide slide : shout.slides)
        {
            SlideView slideView = new SlideView(context);
            slideView.setViewID(R.id.flexboxLayoutSlides);
            slideView.setText(slide.message);
            // Previews are half the preview size with integer division, e.g. a width of 401 gives
            // 200.
            slideView.setWidth(NewFragment.previewWidth / 2);
            slideView.setHeight(NewFragment.previewHeight / 2);
            slideView.setTextColor(slide.colourText);
            slideView.setBackgroundColor(slide.colourBackground);
            // Every preview's clicks are routed to this adapter's onClick.
            slideView.setOnClickListener(this);

            flexboxLayout.addView(slideView);
            flexboxLayout.setEnabled(false);
        }
    }
}
