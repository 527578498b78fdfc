/*
 * Lists the saved media files, with pictures and recordings together. onCreateView sets the
 * fragment's mode and registers for refreshes. onViewCreated binds a string adapter to the rows
 * list and calls onShow, which rebuilds the rows from both SurfaceManager folders through
 * listMediaFiles. Each file is labelled by typeOf with its name and modification time.
 */
package com.welvaren.cctv.ui.control.images;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvaren.cctv.R;
import com.welvaren.cctv.business.playback.control.SurfaceManager;
import com.welvaren.cctv.entity.MediaType;
import com.welvaren.cctv.ui.control.main.BaseFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Lists the pictures that capture saved and the videos that recording saved, newest first.
 */
public class PictureVideoFragment extends BaseFragment {
    private ListView listView;
    private TextView emptyText;
    private final ArrayList<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The mode and refresh callback are set before the view is inflated.
        setCurrentMode(PICTURE_VIDEO_MODE);
        registerRefreshCallback();
        return inflater.inflate(R.layout.picture_video_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView = (ListView) view.findViewById(R.id.picture_video_list);
        emptyText = (TextView) view.findViewById(R.id.picture_video_empty);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyText);
        onShow();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onShow() {
        // onShow can run before onViewCreated has made the adapter, and then it does nothing;
        // onViewCreated calls it again once the list exists.
        if (adapter == null) {
            return;
        }
        rows.clear();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (File file : listMediaFiles(SurfaceManager.getPictureDir(), SurfaceManager.getRecordDir())) {
            // A row reads, for example, "PICTURE  a.jpg  2020-01-02 03:04:05" in type name, file
            // name and modification time order.
            rows.add(typeOf(file).name() + "  " + file.getName() + "  " + format.format(new Date(file.lastModified())));
        }
        adapter.notifyDataSetChanged();
    }

    /** A .jpg file is a picture, anything else a video. */
    static MediaType typeOf(File file) {
        // The test ignores case, so "A.JPG" is a picture, while ".jpeg" or ".png" files count as
        // videos.
        return file.getName().toLowerCase().endsWith(".jpg") ? MediaType.PICTURE : MediaType.VIDEO;
    }

    /** The files of the given folders, newest first. */
    static ArrayList<File> listMediaFiles(File... dirs) {
        ArrayList<File> files = new ArrayList<File>();
        for (File dir : dirs) {
            // A null folder, or one whose listFiles returns null because it is missing or
            // unreadable, is skipped; subfolders are not entered.
            File[] list = dir == null ? null : dir.listFiles();
            if (list != null) {
                for (File f : list) {
                    if (f.isFile()) {
                        files.add(f);
                    }
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b is compared before a, so the order is descending; a file modified at 2000 ms
                // comes before one modified at 1000 ms.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return files;
    }
}
