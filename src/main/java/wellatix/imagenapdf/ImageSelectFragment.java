/*
 * Screen for choosing images for a PDF. It fills the unitads container with an ad chosen by the
 * ads string resource, clears the shared MainActivity.selectedImages list and wires two buttons.
 * The select button asks for write storage permission through StoragePermissionHelper, and once it
 * is held pickImages adds the returned paths to selectedImages. The create button opens FinalSetup
 * only when that list is not empty. When permission has to be requested, the answer comes back
 * through onRequestPermissionsResult, which calls pickImages on a grant.
 */
package wellatix.imagenapdf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.colibri.apps.imgpdf.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ads.AdConfig;
import ads.AdLoader;
import ads.AdPlacement;
import util.FileUtils;

/**
 * Select the images
 */

public class ImageSelectFragment extends Fragment{
    /**
     * Request code 1 ties the permission answer in onRequestPermissionsResult back to the select
     * button's request.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1;
    Button selectImageButton;
    Button createPdfButton;
    Activity activity;

    Boolean storagePermissionGranted = false;
    StoragePermissionHelper permissionRequest;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored in onAttach so the ad loaders and toasts have the host activity; the host must be
        // an Activity, or the cast throws ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_first, container, false);

        // Ad choice: "1" picks at random between a banner and, when allowed, a native ad; "2" uses
        // a StartApp banner; "3" uses a com.facebook.ads banner of 320x50. Any other value shows
        // no ad.
        if(getResources().getString(R.string.ads).toLowerCase().equals("1")) {//Otra Forma
            try {
                // nextInt(2) yields 0 or 1, so each case is picked about half the time.
                int adSeed = new Random().nextInt(2);
                switch (adSeed){
                    case 0:{
                        LinearLayout unitAds = (LinearLayout)view.findViewById(R.id.unitads);
                        AdLoader.loadBanner(activity, unitAds );
                    }break;
                    case 1:{
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        int width = displaymetrics.widthPixels;
                        if(getResources().getString(R.string.admobNative).toLowerCase().equals("on")){
                            // A 280 by 150 native ad is used only when the screen width converted
                            // by FileUtils.pxToDp, less 70, still leaves at least 280. A value of
                            // 360 gives 290 and gets the native ad, while 320 gives 250 and falls
                            // back to a banner.
                            if(FileUtils.pxToDp(width,activity)-70 >= 280) {
                                LinearLayout unitAds = (LinearLayout) view.findViewById(R.id.unitads);
                                AdLoader.loadNative(activity, unitAds, new com.google.android.gms.ads.AdSize(280, 150));
                            }else{
                                LinearLayout unitAds = (LinearLayout)view.findViewById(R.id.unitads);
                                AdLoader.loadBanner(activity, unitAds );
                            }
                        }else {
                            LinearLayout unitAds = (LinearLayout)view.findViewById(R.id.unitads);
                            AdLoader.loadBanner(activity, unitAds );
                        }
                    }break;
                }
            }catch (Exception e){
                //Carga la primera forma de nuevo en caso no
                // funcione la seleccion aleatoria
                try {
                    // If the random path throws, a banner is tried once more; a second failure is
                    // swallowed so the screen still loads.
                    LinearLayout unitAds = (LinearLayout)view.findViewById(R.id.unitads);
                    AdLoader.loadBanner(activity, unitAds );
                }catch (Exception ex){ex.getStackTrace();}
            }
        }else if(getResources().getString(R.string.ads).toLowerCase().equals("2")){
            try {
                // The StartApp SDK is initialised with the app id from AdPlacement before its
                // Banner is created.
                StartAppSDK.init(activity, AdPlacement.appId,true);
                LinearLayout unitAds = (LinearLayout)view.findViewById(R.id.unitads);
                unitAds.addView(new Banner(activity));
            }catch (Exception e){e.getStackTrace();}

        }else if(getResources().getString(R.string.ads).toLowerCase().equals("3")){
            try {
                LinearLayout unitAds = (LinearLayout) view.findViewById(R.id.unitads);
                AdView adView = new AdView(activity, AdConfig.bannerPlacementId, AdSize.BANNER_320_50);
                unitAds.addView(adView);
                adView.loadAd();
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        // Replaced with a fresh list each time the view is created, so rebuilding this screen's
        // view drops earlier selections.
        MainActivity.selectedImages= new ArrayList<>();
        selectImageButton = (Button) view.findViewById(R.id.selectimage);
        createPdfButton = (Button) view.findViewById(R.id.pdfcreate);

        selectImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // StoragePermissionHelper runs this at once when the permission is already held.
                // Otherwise it asks the system with code 1, and pickImages is then called from
                // onRequestPermissionsResult instead.
                Runnable permissionsGranted = new Runnable() {
                    @Override
                    public void run() {
                        pickImages(getActivity());
                    }};
                permissionRequest = new StoragePermissionHelper(new String[]
                        {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionsGranted, REQUEST_STORAGE_PERMISSION);
                // The request goes through ActivityCompat on the host activity, so this fragment
                // sees the answer only if the host hands it on, as StoragePermissionHelper.handOn
                // does.
                permissionRequest.requestPermissions(getActivity());
            }
        });

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            storagePermissionGranted = true;
        }
        createPdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At least one picked image is needed before FinalSetup starts; otherwise a short
                // toast asks for images first.
                if(MainActivity.selectedImages.size()!=0 ) {
                    Intent i =new Intent(getActivity(), FinalSetup.class);
                    getActivity().startActivity(i);
                }
                else Toast.makeText(activity,"Selecciona las imágenes antes!",Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled. An empty grantResults, which happens when the request is
        // interrupted, counts as a denial.
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    storagePermissionGranted = true;
                    pickImages(getActivity());
                    Toast.makeText(activity,"Permisos concedidos!",Toast.LENGTH_LONG)
                            .show();
                } else {

                    Toast.makeText(activity,"Permisos insuficientes!",Toast.LENGTH_LONG).
                            show();

                }
            }
        }
    }

    private void pickImages(Activity activity){
        // Each item passed to the callback carries its file path in the j field. A null or empty
        // list adds nothing and shows no toast.
        d.a.a.a_2.k().v(activity,true,new d.a.a.a_2.b_2() {
            @Override
            public void a(List<d.a.a.i.a_2> files) {
                if(files !=null && files.size()>0){
                    for(int j=0;j<files.size();j++){
                        File f=new File(files.get(j).j);
                        // Skip empty files
                        if(f.length()!=0) {
                            MainActivity.selectedImages.add(files.get(j).j);
                        }
                    }
                    // The count comes before the text, so 3 images give "3
                    // Imagenes añadidas". The count covers the whole list, including earlier
                    // picks.
                    Toast.makeText(ImageSelectFragment.this.activity, MainActivity.selectedImages.size() + " Imagenes añadidas", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Needs the fragment to be attached, since getActivity() supplies the context.
     */
    public int getColor(@ColorRes int id)
    {
        return ContextCompat.getColor(getActivity(),id);
    }

    public int getDimensionSize(@DimenRes int dimenId)
    {
        // getDimension returns pixels as a float and the cast truncates, so 12.75 px becomes 12.
        return (int) getResources().getDimension(dimenId);
    }

    public int getIntegerResource(@IntegerRes int resId)
    {
        return getResources().getInteger(resId);
    }
}
