/*
 * Lets the user pick images from the device's external media store, browse them by directory, and
 * return the chosen file paths to the caller as a result. onCreate reads the launch extras, builds
 * the views and starts FolderLoader. The loader groups the query rows into ImageFolder entries and
 * hands them to the activity, which copies them into the shared folders list and shows the first
 * one through showFolder. showFolder refills the images list that ImageAdapter holds, and the
 * adapter reports taps and selection changes back through listener interfaces. Results leave
 * through the confirm button, a single-pick tap, the cropper, or the camera, whose output file is
 * kept in photoFile across a possible recreation.
 */
package com.zaltefen.common.image;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.media.image.loader.ImageLoader;
import com.gyf.barlibrary.ImmersionBar;
import com.zaltefen.common.R;
import com.zaltefen.common.base.CommonBaseActivity;
import com.zaltefen.common.utils.MediaUtils;
import com.zaltefen.common.utils.PermissionUtils;
import com.zaltefen.common.utils.ScreenUtils;
import com.zaltefen.common.view.GridOffsetsItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks images from the device's media store, optionally via the camera or the cropper.
 */
public class ImagePickActivity extends CommonBaseActivity {
    /**
     * Intent extra keys: the first three are read in onCreate, and Data_selectImages carries the
     * list of chosen paths back to the caller.
     */
    public static final String Data_isMulti = "Data_isMulti";
    public static final String Data_maxChoose = "Data_maxChoose";
    public static final String Data_isCropper = "Data_isCropper";
    public static final String Data_selectImages = "Data_selectImages";
    /**
     * Launch options copied from the intent extras in onCreate; they are fixed for the activity's
     * lifetime.
     */
    private boolean isMulti;
    private int maxChoose;
    private boolean isCropper;
    private ImageView backButton;
    private TextView descText;
    private TextView confirmButton;
    private RecyclerView imageRecycler;
    private View folderChooseView;
    private View spacerView;
    private RecyclerView folderRecycler;
    private RelativeLayout bottomBar;
    private RelativeLayout folderButton;
    private TextView folderNameText;
    private TextView previewButton;
    /**
     * Request codes for the permission flow, the camera and the cropper; they must stay distinct
     * so that onActivityResult and onRequestDone can tell the flows apart.
     */
    private final int REQUEST_PERMISSION = 991;
    private final int REQUEST_CAMERA = 992;
    private final int REQUEST_CROP = 993;

    /**
     * Both adapters are built lazily: imageAdapter on the first showFolder call, and folderAdapter
     * on the first tap of the folder button.
     */
    private ImageAdapter imageAdapter;
    private FolderAdapter folderAdapter;

    /**
     * Starts the picker for a result with an explicit selection cap; without the cap, onCreate
     * falls back to 6.
     */
    public static void comeIn(Activity activity, boolean isMulti, int maxChoose, int code) {
        Intent i = new Intent(activity, ImagePickActivity.class);
        i.putExtra(Data_isMulti, isMulti);
        i.putExtra(Data_maxChoose, maxChoose);
        activity.startActivityForResult(i, code);
    }

    /**
     * Leaves both the cap and the cropper extra unset, so onCreate uses a cap of 6 and no
     * cropping.
     */
    public static void comeIn(Activity activity, boolean isMulti, int code) {
        Intent i = new Intent(activity, ImagePickActivity.class);
        i.putExtra(Data_isMulti, isMulti);
        activity.startActivityForResult(i, code);
    }

    /**
     * The cropper flag only takes effect on single-pick taps, because multi-pick taps toggle
     * selection instead of reaching the item click listener.
     */
    public static void comeIn(Activity activity, boolean isMulti, boolean isCropper, int code) {
        Intent i = new Intent(activity, ImagePickActivity.class);
        i.putExtra(Data_isMulti, isMulti);
        i.putExtra(Data_isCropper, isCropper);
        activity.startActivityForResult(i, code);
    }

    /**
     * Tells the base class to skip its head bar; initViews wires this layout's own back, title and
     * confirm views instead.
     */
    @Override
    protected boolean showHeadBar() {
        return false;
    }

    @Override
    protected void onImmersionBarInit(ImmersionBar barProperties) {
        barProperties.statusBarColor(R.color.common_color_image_picker).fitsSystemWindows(true).init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_image_picker);
        Intent data = getIntent();
        // Defaults when an extra is absent: multi-pick on, cropper off, cap 6.
        isMulti = data.getBooleanExtra(Data_isMulti, true);
        isCropper = data.getBooleanExtra(Data_isCropper, false);
        maxChoose = data.getIntExtra(Data_maxChoose, 6);
        // The camera's result can reach a picker recreated after its process was killed.
        photoFile = savedInstanceState != null ? (File) savedInstanceState.getSerializable("photoFile") : null;
        // Tile height for the three-column grid, taken from the screen width minus 12 dp. For
        // example, on a 1080 px screen where 12 dp is 36 px, each tile is (1080 - 36) / 3 = 348
        // px; the adapter applies this as every tile's height.
        itemSize = (ScreenUtils.getScreenWidth(this) - ScreenUtils.dpToPx(12.0F)) / 3;
        // initViews must run before loadFolders, because the loader callback goes through
        // showFolder, which writes folderNameText and attaches to imageRecycler.
        initViews();
        loadFolders();
    }

    private void loadFolders() {
        new FolderLoader(this, new FoldersLoadedListener() {
            @Override
            public void onFoldersLoaded(ArrayList<ImageFolder> folders) {
                // The list's contents are replaced rather than the field being reassigned, because
                // FolderAdapter keeps a reference to this same list object.
                ImagePickActivity.this.folders.clear();
                ImagePickActivity.this.folders.addAll(folders);
                // With no readable images, showFolder(null) still builds the adapter, so the
                // camera tile remains available on an empty grid.
                if (folders.isEmpty()) {
                    showFolder(null);
                } else {
                    // Index 0 is the all-images entry that the loader puts first whenever at least
                    // one image survives its checks.
                    showFolder(ImagePickActivity.this.folders.get(0));
                }
            }
        });
    }

    /**
     * Shared between the activity and the adapters: folders is read by FolderAdapter and images by
     * ImageAdapter, so both are only ever cleared and refilled in place.
     */
    private List<ImageFolder> folders = new ArrayList<>();
    private List<ImageItem> images = new ArrayList<>();

    private void initViews() {
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyActivity();
            }
        });

        descText = findViewById(R.id.des);
        confirmButton = findViewById(R.id.enter);
        // In single-pick mode a tap returns a result at once, so the confirm button and its
        // counter are hidden.
        confirmButton.setVisibility(isMulti ? View.VISIBLE : View.GONE);
        confirmButton.setEnabled(false);
        confirmButton.setText("确定(0/" + maxChoose + ")");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> array = new ArrayList<>();
                // The adapter exists only after the first showFolder call; before that, the result
                // is an empty list.
                if (imageAdapter != null) {
                    List<ImageItem> images = imageAdapter.getSelectedImages();
                    for (ImageItem item : images) {
                        array.add(item.path);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra(Data_selectImages, array);
                // The path list goes in as a Serializable extra under Data_selectImages, and
                // RESULT_OK is set before the activity closes.
                setResult(RESULT_OK, intent);
                destroyActivity();
            }
        });
        imageRecycler = findViewById(R.id.recycler);
        folderChooseView = findViewById(R.id.folderChooseView);
        spacerView = findViewById(R.id.spacer);
        // Forwards to the folder button, so a tap on the spacer toggles the folder panel exactly
        // as the button does.
        spacerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderButton.performClick();
            }
        });
        folderRecycler = findViewById(R.id.recyclerFolder);
        bottomBar = findViewById(R.id.bottom);
        folderButton = findViewById(R.id.folder);
        folderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built on first use, around the shared folders list. Its click listener hides the
                // panel and switches the grid to the tapped folder.
                if (folderAdapter == null) {
                    folderAdapter = new FolderAdapter(ImagePickActivity.this, folders);
                    folderRecycler.setLayoutManager(new LinearLayoutManager(ImagePickActivity.this
                            , LinearLayoutManager.VERTICAL, false));
                    folderRecycler.setAdapter(folderAdapter);// 适配器绑定到RecycleView
                    folderAdapter.setListener(new FolderClickListener() {
                        @Override
                        public void onFolderClick(ImageFolder folder, int position) {
                            folderChooseView.setVisibility(View.GONE);
                            showFolder(folder);
                        }
                    });
                }
                // Rebinds on every open, because the loader may have replaced the folder list
                // since the last time the panel was shown.
                folderAdapter.notifyDataSetChanged();
                // Toggles the panel's visibility, so the same button both opens and closes the
                // folder list.
                if (folderChooseView.getVisibility() == View.VISIBLE) {
                    folderChooseView.setVisibility(View.GONE);
                } else {
                    folderChooseView.setVisibility(View.VISIBLE);
                }
            }
        });
        folderNameText = findViewById(R.id.folderName);
        previewButton = findViewById(R.id.preview);
        // Preview, like confirm, only applies to multi-pick, and it stays disabled until the
        // selection listener sees at least one item.
        previewButton.setVisibility(isMulti ? View.VISIBLE : View.GONE);

        previewButton.setEnabled(false);
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageAdapter != null) {
                    ArrayList<String> array = new ArrayList<>();
                    List<ImageItem> images = imageAdapter.getSelectedImages();
                    for (ImageItem item : images) {
                        array.add(item.path);
                    }
                    // Shows only the selected paths, starting at the first one.
                    ImageShowActivity.showImages(ImagePickActivity.this, array, 0);
                }
            }
        });
    }

    /**
     * Switches the grid to one folder, or to an empty grid with a fixed label when the folder is
     * null.
     */
    private void showFolder(ImageFolder folder) {
        // The images list is cleared and refilled in place because the adapter holds this exact
        // list object; the notifyDataSetChanged call at the end makes the grid redraw it.
        images.clear();
        if (folder == null) {
            folderNameText.setText("全部");
        } else {
            folderNameText.setText(folder.name);
            if (folder.images != null) {
                images.addAll(folder.images);
            }
        }
        // The adapter and its listeners are created once. Later calls only swap the list contents,
        // so the selection survives a change of folder.
        if (imageAdapter == null) {
            imageAdapter = new ImageAdapter(this, isMulti, true, maxChoose, images);
            imageRecycler.setLayoutManager(new GridLayoutManager(this, 3));
            GridOffsetsItemDecoration decoration = new GridOffsetsItemDecoration(RecyclerView.VERTICAL);
            decoration.setVerticalSpacing(ScreenUtils.dpToPx(3.0F));
            decoration.setHorizontalSpacing(ScreenUtils.dpToPx(3.0F));
            imageRecycler.addItemDecoration(decoration);
            imageAdapter.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(List<ImageItem> items, ImageItem target, int position) {
                    if (isMulti) {
                        ArrayList<String> array = new ArrayList<>();
                        for (ImageItem item : items) {
                            array.add(item.path);
                        }
                        ImageShowActivity.showImages(ImagePickActivity.this, array, position);
                    } else {
                        // Single-pick with cropping hands the tapped path to the cropper under
                        // "imagePath"; the result comes back through REQUEST_CROP.
                        if (isCropper) {
                            Intent it = new Intent(ImagePickActivity.this, ImageCropperActivity.class);
                            it.putExtra("imagePath", target.path);
                            jump2Activity(it, REQUEST_CROP);
                        } else {
                            // Single-pick without cropping returns at once, with the tapped path
                            // first, followed by any paths in the adapter's selection.
                            ArrayList<String> array = new ArrayList<>();
                            array.add(target.path);
                            if (imageAdapter != null) {
                                List<ImageItem> images = imageAdapter.getSelectedImages();
                                for (ImageItem item : images) {
                                    array.add(item.path);
                                }
                            }
                            Intent intent = new Intent();
                            intent.putExtra(Data_selectImages, array);
                            setResult(RESULT_OK, intent);
                            destroyActivity();
                        }
                    }
                }
            });
            // Camera taps go through the permission check first. The adapter has already dropped
            // the tap if the selection is full.
            imageAdapter.setCameraClickListener(new CameraClickListener() {
                @Override
                public void onCameraClick() {
                    checkPermissions(REQUEST_PERMISSION);
                }
            });
            imageAdapter.setSelectionListener(new SelectionChangeListener() {
                @Override
                public void onSelectionChanged(List<ImageItem> items) {
                    // Both buttons are enabled only while at least one image is selected.
                    if (items.isEmpty()) {
                        confirmButton.setEnabled(false);
                        previewButton.setEnabled(false);
                    } else {
                        confirmButton.setEnabled(true);
                        previewButton.setEnabled(true);
                    }
                    // Counter labels; for example, 2 images selected with a cap of 6 give
                    // "确定(2/6)" and "预览(2)".
                    confirmButton.setText("确定(" + items.size() + "/" + maxChoose + ")");
                    previewButton.setText("预览(" + items.size() + ")");
                }
            });
            imageRecycler.setAdapter(imageAdapter);
        }
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the camera directly if storage and camera permissions are already held. Otherwise it
     * asks for them, and opens the camera only when all are granted.
     */
    private void checkPermissions(final int requestCode) {
        if (PermissionUtils.hasPermissions(this,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"})) {
            openCamera();
        } else {
            PermissionUtils.requestPermissions(this, new PermissionUtils.PermissionCallback() {
                @Override
                public void onResult(boolean allGranted, PermissionUtils.PermissionState... permissions) {
                    if (allGranted) {
                        openCamera();
                    } else {
                        // Passes requestCode on to the dialog, so that onRequestDone can re-run
                        // this check with the same code.
                        showPermissionDialog(requestCode, "需要外部存储，摄像头权限");
                    }
                }
            }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        }
    }

    /**
     * The file the camera writes to. It is set in openCamera, saved in onSaveInstanceState,
     * restored in onCreate, and read when the REQUEST_CAMERA result arrives.
     */
    private File photoFile;

    /**
     * The temp file is created first, and its content URI goes into the capture intent so that the
     * camera app writes the photo to that file.
     */
    private void openCamera() {
        // 跳转到系统的拍照界面
        photoFile = MediaUtils.createTempImageFile(this);
        Intent it = MediaUtils.createImageCaptureIntent(MediaUtils.toContentUri(this, photoFile));
        jump2Activity(it, REQUEST_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "photoFile" key that onCreate reads back after a recreation.
        outState.putSerializable("photoFile", photoFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results, such as a cancelled camera or crop, are ignored, and the picker stays
        // open.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // The photo is accepted only if the file exists, is readable and is non-empty;
                // otherwise the picker stays open with no result.
                if (photoFile.exists() && photoFile.isFile()
                        && photoFile.canRead() && photoFile.length() > 0) {
                    // Scans the new file so that the media store, and future loads of this picker,
                    // can see it.
                    MediaUtils.scanMediaFile(this, photoFile);
                    ArrayList<String> array = new ArrayList<>();
                    // The new photo comes first, followed by any images already selected in
                    // multi-pick mode.
                    array.add(photoFile.getAbsolutePath());
                    if (imageAdapter != null) {
                        List<ImageItem> images = imageAdapter.getSelectedImages();
                        for (ImageItem item : images) {
                            array.add(item.path);
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra(Data_selectImages, array);
                    setResult(RESULT_OK, intent);
                    destroyActivity();
                }
            } else if (requestCode == REQUEST_CROP) {
                ArrayList<String> array = new ArrayList<>();
                // The cropper returns its output under the same "imagePath" key that was used to
                // send it the source.
                String imagePath = data.getStringExtra("imagePath");
                array.add(imagePath);
                Intent intent = new Intent();
                intent.putExtra(Data_selectImages, array);
                setResult(RESULT_OK, intent);
                destroyActivity();
            }
        }
    }

    @Override
    protected void onRequestDone(int requestCode) {
        super.onRequestDone(requestCode);
        // Only the permission flow is retried here: re-running checkPermissions either opens the
        // camera or asks again.
        if (requestCode == REQUEST_PERMISSION) {
            checkPermissions(requestCode);
        }
    }

    /**
     * Receives the grouped folders from FolderLoader; the activity's implementation copies them
     * into its own list.
     */
    interface FoldersLoadedListener {
        void onFoldersLoaded(ArrayList<ImageFolder> folders);
    }

    /**
     * Queries the media store for images and groups them by their parent directory.
     */
    private class FolderLoader implements LoaderManager.LoaderCallbacks {
        /**
         * The loader's own folder list, filled by handleCursor and passed to the callback. It is
         * separate from the activity's folders field of the same name.
         */
        private final FragmentActivity activity;
        private final FoldersLoadedListener callback;
        private ArrayList<ImageFolder> folders = new ArrayList<>();
        /**
         * handleCursor reads the columns by index into this array, so the order here fixes which
         * value each index means; index 6, DATE_ADDED, is also the sort key.
         */
        private final String[] projection = new String[]{
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DATE_ADDED,
        };

        /**
         * Registering in the constructor starts the query at once. initLoader with id 0 reuses an
         * existing loader of that id and redelivers its last result through onLoadFinished.
         */
        public FolderLoader(FragmentActivity activity, FoldersLoadedListener callback) {
            this.activity = activity;
            this.callback = callback;
            this.activity.getSupportLoaderManager().initLoader(0, null, this);
        }

        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
            // Queries every image in external storage, with no selection filter, newest first by
            // date added.
            return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    , projection, null
                    , null, projection[6] + " DESC");
        }

        /**
         * Rebuilds the folder list from scratch on each delivery, so a reloaded cursor replaces
         * rather than appends.
         */
        public void handleCursor(Loader<Cursor> loader, Cursor data) {
            folders.clear();
            if (data != null) {
                ArrayList<ImageItem> files = new ArrayList<>();
                // Rewinds before reading, so a cursor that is delivered again is read from its
                // first row.
                data.moveToPosition(-1);
                while (data.moveToNext()) {
                    String name = data.getString(data.getColumnIndexOrThrow(projection[0]));
                    String path = data.getString(data.getColumnIndexOrThrow(projection[1]));
                    File file = new File(path);
                    // Rows whose file is missing or empty are skipped entirely, so they count
                    // neither in any folder nor in the all-images entry.
                    if (file.exists() && file.length() > 0) {
                        long size = data.getLong(data.getColumnIndexOrThrow(projection[2]));
                        int width = data.getInt(data.getColumnIndexOrThrow(projection[3]));
                        int height = data.getInt(data.getColumnIndexOrThrow(projection[4]));
                        String mime = data.getString(data.getColumnIndexOrThrow(projection[5]));
                        long dateTime = data.getLong(data.getColumnIndexOrThrow(projection[6]));
                        ImageItem image = new ImageItem();
                        image.name = name;
                        image.path = path;
                        image.size = size;
                        image.width = width;
                        image.height = height;
                        image.mimeType = mime;
                        image.addTime = dateTime;
                        files.add(image);
                        File imageFile = new File(path);
                        // A fresh ImageFolder is built for every row, from the file's parent
                        // directory. contains and indexOf then find any existing entry through
                        // ImageFolder's equals.
                        ImageFolder folder = new ImageFolder();
                        folder.name = imageFile.getParentFile().getName();
                        folder.path = imageFile.getParentFile().getAbsolutePath();
                        // The first image seen in a directory becomes its cover; because of the
                        // descending sort, that is the newest image in that directory.
                        if (!folders.contains(folder)) {
                            ArrayList<ImageItem> folderImages = new ArrayList<>();
                            folderImages.add(image);
                            folder.cover = image;
                            folder.images = folderImages;
                            folders.add(folder);
                        } else {
                            ImageFolder fold = folders.get(folders.indexOf(folder));
                            fold.images.add(image);
                        }
                    }
                }
                // Prepends the all-images entry only when at least one row passed the file checks.
                // Its cover is the newest image overall and its list holds every kept image, in
                // query order.
                if (data.getCount() > 0 && files.size() > 0) {
                    ImageFolder folder = new ImageFolder();
                    folder.name = "所有图片";
                    folder.path = "/";
                    folder.cover = files.get(0);
                    folder.images = files;
                    folders.add(0, folder);
                }
            }
            // The callback fires even when the cursor is null, delivering an empty list, so the
            // activity still reaches showFolder(null).
            if (callback != null) {
                callback.onFoldersLoaded(folders);
            }
        }

        @Override
        public void onLoadFinished(@NonNull Loader loader, Object data) {
            // The loader callbacks are declared with raw types, so the data arrives as Object and
            // is cast back to the Cursor that the CursorLoader produces.
            handleCursor(loader, (Cursor) data);
        }

        @Override
        public void onLoaderReset(@NonNull Loader loader) {

        }
    }

    /**
     * Reports a tapped row together with its adapter position.
     */
    public interface FolderClickListener {
        void onFolderClick(ImageFolder folder, int position);
    }

    /**
     * Shows one row per folder from the shared list, with its name, image count and cover.
     */
    private class FolderAdapter extends RecyclerView.Adapter {
        private FragmentActivity activity;
        private List<ImageFolder> folders;
        private FolderClickListener listener;

        public FolderAdapter(FragmentActivity activity, List<ImageFolder> folders) {
            this.activity = activity;
            this.folders = folders;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createFolderHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindFolderHolder((FolderViewHolder) holder, position);
        }

        public FolderViewHolder createFolderHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_item_image_picker_folder, parent, false);
            return new FolderViewHolder(itemView);
        }

        public void bindFolderHolder(FolderViewHolder holder, final int position) {
            // The folder and position are captured per bind, so each row's listener reports the
            // entry it was last bound to.
            final ImageFolder folder = folders.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFolderClick(folder, position);
                    }
                }
            });
            holder.nameText.setText(folder.name);
            // Count label built from the folder's image list; for example, a folder with 12 images
            // shows "共12张".
            holder.countText.setText("共" + folder.images.size() + "张");
            // Loads the cover image from its file path into the row's thumbnail.
            ImageLoader.load(activity, folder.cover.path).into(holder.imageView);

        }

        @Override
        public int getItemCount() {
            return folders.size();
        }

        public void setListener(FolderClickListener listener) {
            this.listener = listener;
        }

        public class FolderViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;
            TextView countText;
            ImageView imageView;
            ImageView checkIcon;

            public FolderViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.iv_cover);
                nameText = view.findViewById(R.id.tv_folder_name);
                countText = view.findViewById(R.id.tv_image_count);
                checkIcon = view.findViewById(R.id.iv_folder_check);
            }
        }
    }

    /**
     * Called by ImageAdapter only for taps in single-pick mode, with the whole list, the tapped
     * item and its index in that list.
     */
    public interface ItemClickListener {

        void onItemClick(List<ImageItem> items, ImageItem target, int position);

    }

    /**
     * Fired when the camera tile is tapped while the selection is below the cap.
     */
    public interface CameraClickListener {

        void onCameraClick();

    }

    /**
     * Receives the adapter's live selection list after every add or remove.
     */
    public interface SelectionChangeListener {

        void onSelectionChanged(List<ImageItem> items);

    }

    /**
     * Tile height in pixels, computed once in onCreate and applied to every grid cell.
     */
    private int itemSize;

    /**
     * Grid adapter over the shared images list, with an optional camera tile at position 0. In
     * multi-pick mode it owns the selection; in single-pick mode it forwards taps.
     */
    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private FragmentActivity activity;
        private List<ImageItem> items;
        private boolean isMulti;
        private ItemClickListener itemClickListener;
        private CameraClickListener cameraClickListener;
        private SelectionChangeListener selectionListener;
        /**
         * The selection, in tap order and capped at maxChoose; items are matched through contains
         * and remove.
         */
        private List<ImageItem> selectedImages = new ArrayList<>();
        private int maxChoose;
        private boolean showCamera;

        public ImageAdapter(FragmentActivity activity, boolean isMulti, boolean showCamera
                , int maxChoose, List<ImageItem> items) {
            this.activity = activity;
            this.items = items;
            this.isMulti = isMulti;
            this.maxChoose = maxChoose;
            this.showCamera = showCamera;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // View type 0 is the camera tile, as returned by getItemViewType; every other type
            // gets an image tile.
            if (viewType == 0) {
                return new CameraViewHolder(inflater.inflate(R.layout.common_item_image_picker_camera, parent, false));
            } else {
                return new ImageViewHolder(inflater.inflate(R.layout.common_item_image_picker_image, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof CameraViewHolder) {
                holder.itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemSize));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Once the selection is full, camera taps are swallowed, so a photo can
                        // never push the result past the cap.
                        if (selectedImages.size() >= maxChoose) {
                            return;
                        }
                        if (cameraClickListener != null) {
                            cameraClickListener.onCameraClick();
                        }
                    }
                });
                holder.itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemSize));
            } else if (holder instanceof ImageViewHolder) {
                // Adapter positions include the camera tile, so the index into items is one less
                // when the camera is shown; for example, position 1 maps to items[0].
                int itemOffset = position;
                // the camera tile occupies position 0
                if (showCamera) {
                    itemOffset--;
                }
                final ImageItem item = items.get(itemOffset);
                final int index = itemOffset;
                ((ImageViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isMulti) {
                            // In multi-pick mode a tap on the image toggles its selection, the
                            // same as a tap on the check box.
                            if (selectedImages.contains(item)) {
                                selectedImages.remove(item);
                            } else {
                                // Adding past the cap returns early, so neither the listener nor a
                                // redraw fires.
                                if (selectedImages.size() >= maxChoose) {
                                    return;
                                }
                                selectedImages.add(item);
                            }
                            if (selectionListener != null) {
                                selectionListener.onSelectionChanged(selectedImages);
                            }
                            // Uses the adapter position, not the list index, so the redraw targets
                            // the right cell even with the camera offset.
                            notifyItemChanged(position);
                        } else {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(items, item, index);
                            }
                        }
                    }
                });
                // Sets the check icon from the current selection on every bind, so recycled cells
                // never show a stale state.
                if (selectedImages.contains(item)) {
                    ((ImageViewHolder) holder).checkView.setImageResource(R.drawable.common_image_picker_checkbox_checked);
                } else {
                    ((ImageViewHolder) holder).checkView.setImageResource(R.drawable.common_image_picker_checkbox_normal);
                }
                ((ImageViewHolder) holder).checkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedImages.contains(item)) {
                            selectedImages.remove(item);
                        } else {
                            if (selectedImages.size() >= maxChoose) {
                                return;
                            }
                            selectedImages.add(item);
                        }
                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged(selectedImages);
                        }
                        notifyItemChanged(position);
                    }
                });
                ((ImageViewHolder) holder).checkView.setVisibility(isMulti ? View.VISIBLE : View.GONE);
                // Forces the tile height to itemSize so the cells form a grid of equal-height
                // tiles.
                holder.itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemSize));
                ImageLoader.load(activity, item.path).into(((ImageViewHolder) holder).imageView);
            }
        }

        /**
         * One extra slot for the camera tile when it is shown; an empty list still yields one
         * cell.
         */
        @Override
        public int getItemCount() {
            if (showCamera) {
                return items.size() + 1;
            } else {
                return items.size();
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (showCamera && position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Returns the live list, not a copy; callers iterate it directly and must not modify it.
         */
        public List<ImageItem> getSelectedImages() {
            return selectedImages;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public void setCameraClickListener(CameraClickListener cameraClickListener) {
            this.cameraClickListener = cameraClickListener;
        }

        public void setSelectionListener(SelectionChangeListener selectionListener) {
            this.selectionListener = selectionListener;
        }
    }

    /**
     * Holds the image and check-box views of one grid tile.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageView checkView;

        public ImageViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv);
            checkView = view.findViewById(R.id.handler);
        }
    }

    /**
     * The camera tile needs no child views; only its itemView gets a size and a click listener.
     */
    private class CameraViewHolder extends RecyclerView.ViewHolder {

        CameraViewHolder(View view) {
            super(view);
        }
    }
}
