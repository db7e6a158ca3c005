/*
 * Lists files in a RecyclerView row showing name, path, formatted size, a thumbnail and a
 * selection checkbox. The context is cast to LargeFilesActivity, which owns the selection state.
 * Binding reads the checked state from the activity's selected paths, and checkbox changes report
 * the file path and row position back to it.
 */
package com.example.newvideorecoveryfevery.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.newvideorecoveryfevery.R;
import com.example.newvideorecoveryfevery.activities.LargeFilesActivity;
import com.example.newvideorecoveryfevery.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
    Context context;
    List<File> files;

    /**
     * The context must be a LargeFilesActivity, or the casts during binding throw
     * ClassCastException.
     */
    public MyAdapter(ArrayList<File> files, Context context) {
        this.files = files;
        this.context = context;
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout, parent, false));
    }

    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.name.setText(this.files.get(position).getName());
        holder.path.setText(this.files.get(position).getPath());
        // Audio files and documents get fixed icons; any other file is loaded by Glide from a file
        // Uri of its path.
        if (FileUtils.INSTANCE.isAudio(this.files.get(position).getPath())) {
            Glide.with(this.context).load(R.drawable.large_audios_icon).into(holder.thumbnail);
        } else if (FileUtils.INSTANCE.isDOCS(this.files.get(position).getPath())) {
            Glide.with(this.context).load(R.drawable.large_documents_icon).into(holder.thumbnail);
        } else {
            Glide.with(this.context).load(Uri.fromFile(new File(this.files.get(position).getPath()))).into(holder.thumbnail);
        }
        // Shows the length in short form; for example, 1,536,000 bytes displays as about 1.5 MB.
        holder.size.setText(Formatter.formatShortFileSize(this.context, this.files.get(position).length()));
        // a recycled row shows the selection of the file it now holds
        holder.checkBox.setOnCheckedChangeListener(null);
        // The old listener was detached first, so this setChecked does not report a change back to
        // the activity.
        holder.checkBox.setChecked(((LargeFilesActivity) this.context).getSelectedPaths().contains(this.files.get(position).getPath()));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the holder's position when the click happens instead of capturing the
                // bind-time position, so it matches the current data after items move.
                int position = holder.getBindingAdapterPosition();
                LargeFilesActivity activity = (LargeFilesActivity) MyAdapter.this.context;
                if (isChecked) {
                    // The position is passed as a string, for example row 3 becomes "3".
                    activity.selectedItems(MyAdapter.this.files.get(position).getPath(), position + "");
                } else {
                    activity.removeFromSelection(MyAdapter.this.files.get(position).getPath(), position + "");
                }
            }
        });
    }

    public int getItemCount() {
        return this.files.size();
    }

    /**
     * Looks up the row's views once per inflated row so that rebinding only updates them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView name;
        TextView path;
        TextView size;
        ImageView thumbnail;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.nameOfFile);
            this.path = itemView.findViewById(R.id.pathOfFIle);
            this.size = itemView.findViewById(R.id.sizeOfFile);
            this.checkBox = itemView.findViewById(R.id.checkBox);
            this.thumbnail = itemView.findViewById(R.id.thumbnail);
        }
    }
}
