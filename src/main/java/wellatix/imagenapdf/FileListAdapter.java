/*
 * Binds a list of FileItem entries to cards in a RecyclerView, showing each file's thumbnail, name
 * without extension, modification date and size, and reacts to taps on those cards. A tap on the
 * card opens the file, sending PDFs to the pdfreader activity first. The menu button and a long
 * press both open the same popup with open, rename, move, share and delete actions. The adapter
 * and its view holders share the files list and the currentFile field, so a delete from the popup
 * removes the entry from the same list the adapter counts and binds from.
 */
package wellatix.imagenapdf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.colibri.apps.imgpdf.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;
import util.FileUtils;

/**
 * Adapter for a list of files to be displayed in a RecyclerView list
 */
class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {

    /**
     * Backing list, held by reference as passed in; the delete action removes from it directly, so
     * the caller's list shrinks along with the adapter's.
     */
    private final ArrayList<FileItem> files;
    /**
     * Context for size formatting, popups, activity launches and the media-scan broadcast; the
     * rename action casts it to FragmentActivity, so it must be one for that action to work.
     */
    private final Activity activity;
    /**
     * Reassigned on every bind and again by the delete action, so it holds whichever file was
     * touched last, not the file of any particular row.
     */
    private File currentFile;
    Long fileSize;
    /**
     * Set to 24 on each bind of a file; titles are cut to this many characters.
     */
    int maxTitleLength=0;

    /**
     * Index 0 is the menu button and index 1 the card; onClick and onLongClick tell the two apart
     * by comparing the clicked view's id with these entries.
     */
    private final int[] viewIds = new int []{R.id.menu, R.id.card_view};


    /**
     * Constructs a new instance.
     */
    FileListAdapter(Activity activity, ArrayList<FileItem> files) {
        this.files = files;
        this.activity = activity;
    }

    /**
     * Turns seconds since the epoch into "yyyy-MM-dd HH:mm:ss" in the device's default time zone
     * and locale; the seconds are multiplied by 1000 because Date takes milliseconds. For example,
     * 86400 becomes 1970-01-02 00:00:00 on a device set to UTC.
     */
    private String formatDate(long time_s) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MILLISECOND,
                TimeZone.getDefault().getOffset(calendar.getTimeInMillis()));
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return simpleDateFormat.format(new Date(time_s * 1000L));
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_videos_view, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        FileItem file = files.get(position);
        currentFile = new File(file.getPath());

        // Directories are skipped here, so only regular files get a thumbnail, title, date and
        // size.
        if (!currentFile.isDirectory()) {
            if (FileUtils.isImageFile(file.getPath())) {
                Picasso.get().load(currentFile).into(holder.thumbnail);
            } else {
                // Cancelling first stops a Picasso load still pending for a recycled holder from
                // later filling it with the previous row's image.
                Picasso.get().cancelRequest(holder.thumbnail);
                holder.thumbnail.setImageDrawable(null);
            }

            maxTitleLength = 24;
            // Strips the extension at the last dot and keeps at most maxTitleLength characters:
            // "scan_2_final.pdf" shows as "scan_2_final", and a 30-character base name shows only
            // its first 24. The name must contain a dot, since lastIndexOf returns -1 otherwise
            // and substring(0, -1) throws.
            holder.titleView.setText(file.getName().substring(0,file.getName().lastIndexOf("."))
                    .length() > maxTitleLength ? file.getName().substring(0,file.getName().lastIndexOf(".")).substring
                    (0, maxTitleLength) : file.getName().substring
                    (0, file.getName().lastIndexOf(".")));
            // Any failure while reading or formatting the date is swallowed, leaving the date view
            // with whatever text it already had.
            try {

                // A value longer than ten digits is read as milliseconds and cut to its first ten
                // digits, which gives seconds: 1700000000123 becomes 1700000000. Shorter values
                // are taken to be seconds already and are formatted as they are.
                String timestamp = file.getLastModified().toString();
                if(timestamp.length() > 10) {
                    long seconds = Integer.parseInt(timestamp.substring(0,10));
                    String dateString = formatDate(seconds);
                    holder.dateView.setText(dateString);
                } else {
                    holder.dateView.setText(formatDate(file.getLastModified()));
                }
            } catch (java.lang.Exception ignore) {
            }
            try {
                // File.length() gives 0 for a file that does not exist, so such a row shows a zero
                // size instead of failing. The byte count is shown in the platform's short
                // human-readable form.
                fileSize = currentFile.length();
                holder.sizeView.setText(Formatter.formatShortFileSize(activity, fileSize));
            } catch (java.lang.Exception ignore) {
            }
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * ViewHolder for the list view.
     */
    class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
            , View.OnLongClickListener{

        private final ImageView thumbnail;
        private final TextView titleView;
        private final TextView sizeView;
        private final TextView dateView;
        private final ImageButton menuButton;
        private final CardView cardView;


        /**
         * Constructs a new instance.
         */
        FileViewHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.imageView);
            titleView = view.findViewById(R.id.title);
            sizeView = view.findViewById(R.id.size);
            dateView = view.findViewById(R.id.lastmodifed);
            menuButton = view.findViewById(R.id.menu);
            cardView = view.findViewById(R.id.card_view);

            // The card gets both click and long-click listeners, while the menu button gets only a
            // click listener.
            menuButton.setOnClickListener(this);
            cardView.setOnClickListener(this);
            cardView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The row's item is read at click time through getAdapterPosition, so it follows the
            // holder's current binding and not the one it had when it was created.
            final FileItem fileItem = files.get(getAdapterPosition());

            // Initialize on click listener
            if (viewIds[0] == v.getId()) {
                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(activity, menuButton);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Open: PDFs go to the in-app pdfreader with the path in the "pdf" extra.
                        // If starting it throws, control falls through to FileUtils.openFile like
                        // any other file.
                        if(item.getItemId() == R.id.menu_play) {
                            if (fileItem.getPath().endsWith(".pdf")) {
                                try {
                                    Intent intent = new Intent(activity, pdfreader.class);
                                    intent.putExtra("pdf", fileItem.getPath());
                                    activity.startActivity(intent);
                                    return true;
                                } catch (Exception e) {
                                    // Here, no activity was found that can handle it
                                    // Continue as usual
                                }
                            }
                            // Reached for non-PDF files and for PDFs whose reader activity could
                            // not be started.
                            FileUtils.openFile(fileItem.getPath(),activity);
                        }
                        else if(item.getItemId() == R.id.menu_rename){
                            // The dialog is shown through the support fragment manager under the
                            // tag "fragment_alert", which is why the activity has to be a
                            // FragmentActivity.
                            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                            RenameFileDialog renameFileDialog = RenameFileDialog.newInstance(fileItem.getPath());
                            renameFileDialog.show(fm, "fragment_alert");
                        }

                        else if(item.getItemId() == R.id.menu_movefile){
                            // Directory chooser o movefile
                            Intent intent = new Intent(activity,
                                    DirectoryChooserActivity.class);
                            // The chooser lets the user pick a read-only directory and create a
                            // new one whose default name "newfile" can be edited.
                            final DirectoryChooserConfig config = DirectoryChooserConfig.builder().newDirectoryName("newfile").allowReadOnlyDirectory(true).allowNewDirectoryNameModification(true).build();
                            intent.putExtra("config", config);
                            // The source path travels through the static recyclerview.movePath,
                            // not the intent, and is set before the chooser starts. Request code
                            // 34 marks the chooser's result when it comes back to the activity.
                            recyclerview.movePath = fileItem.getPath();
                            activity.startActivityForResult(intent, 34);
                        }


                        else if (item.getItemId() == R.id.menu_share) {
                            FileUtils.shareFile(fileItem.getPath(), activity);
                        }
                        else if (item.getItemId() == R.id.menu_delete) {
                            // Overwrites the shared currentFile with the chosen file before
                            // deleting it.
                            currentFile = new File(fileItem.getPath());

                            if (currentFile.exists()) {
                                // The list is changed only when delete() returns true, so a failed
                                // delete leaves the row in place.
                                boolean deleted= currentFile.delete();
                                if(deleted) {
                                    try {
                                        Uri imgUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                                FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() +
                                                        ".provider", currentFile)
                                                : Uri.fromFile(currentFile);
                                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imgUri));
                                    } catch (Exception e) {
                                        e.getStackTrace();
                                    }
                                    // Removing from the list before notifying keeps getItemCount
                                    // in step with what RecyclerView is told. The range update
                                    // then rebinds the rows that moved up.
                                    files.remove(getAdapterPosition());
                                    FileListAdapter.this.notifyItemRemoved(getAdapterPosition());
                                    FileListAdapter.this.notifyItemRangeChanged(getAdapterPosition(),files.size());
                                }
                            }
                        }
                        // Returns true for every item, so the menu click counts as handled
                        // whatever was chosen.
                        return true;
                    }

                });

                popup.show();//showing popup menu
            }
            else if(viewIds[1] == v.getId()){
                // A plain tap on the card opens the file the same way as the menu's open action.
                if(fileItem.getPath().endsWith(".pdf")){
                    try {
                        Intent intent = new Intent(activity, pdfreader.class);
                        intent.putExtra("pdf", fileItem.getPath());
                        activity.startActivity(intent);
                        return;
                    }catch (Exception e){
                        //Here, no activity was found that can handle it
                        //Continue as usual
                    }
                }
                FileUtils.openFile(fileItem.getPath(),activity);
            }
        }

        /**
         * A long press on the card opens the same popup with the same actions as the menu button,
         * anchored to the whole card instead of the button.
         */
        @Override
        public boolean onLongClick(View v) {

            final FileItem fileItem = files.get(getAdapterPosition());

            // Initialize on click listener
            if (viewIds[1] == v.getId()) {
                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(activity, cardView);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if(item.getItemId() == R.id.menu_play) {
                            if (fileItem.getPath().endsWith(".pdf")) {
                                try {
                                    Intent intent = new Intent(activity, pdfreader.class);
                                    intent.putExtra("pdf", fileItem.getPath());
                                    activity.startActivity(intent);
                                    return true;
                                } catch (Exception e) {
                                    // Here, no activity was found that can handle it
                                    // Continue as usual
                                }
                            }
                            FileUtils.openFile(fileItem.getPath(),activity);
                        }
                        else if(item.getItemId() == R.id.menu_rename){
                            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                            RenameFileDialog renameFileDialog = RenameFileDialog.newInstance(fileItem.getPath());
                            renameFileDialog.show(fm, "fragment_alert");
                        }

                        else if(item.getItemId() == R.id.menu_movefile){
                            // Directory chooser o movefile
                            Intent intent = new Intent(activity,
                                    DirectoryChooserActivity.class);
                            final DirectoryChooserConfig config = DirectoryChooserConfig.builder().newDirectoryName("newfile").allowReadOnlyDirectory(true).allowNewDirectoryNameModification(true).build();
                            intent.putExtra("config", config);
                            recyclerview.movePath = fileItem.getPath();
                            activity.startActivityForResult(intent, 34);
                        }


                        else if (item.getItemId() == R.id.menu_share) {
                            FileUtils.shareFile(fileItem.getPath(), activity);
                        }
                        else if (item.getItemId() == R.id.menu_delete) {
                            currentFile = new File(fileItem.getPath());

                            if (currentFile.exists()) {
                                boolean deleted= currentFile.delete();
                                if(deleted) {
                                    try {
                                        Uri imgUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                                FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() +
                                                        ".provider", currentFile)
                                                : Uri.fromFile(currentFile);
                                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imgUri));
                                    } catch (Exception e) {
                                        e.getStackTrace();
                                    }
                                    files.remove(getAdapterPosition());
                                    FileListAdapter.this.notifyItemRemoved(getAdapterPosition());
                                    FileListAdapter.this.notifyItemRangeChanged(getAdapterPosition(),files.size());
                                }
                            }
                        }
                        return true;
                    }

                });

                popup.show();//showing popup menu
            }

            // Returns true, so the long press is consumed and the tap's click does not follow it.
            return true;
        }
    }
}
