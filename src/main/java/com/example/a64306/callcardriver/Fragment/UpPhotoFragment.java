/*
 * Lets a driver pick five document and vehicle photos, records each pick in the shared
 * Constant.applyDriverEnerty and moves the sign-up flow forward or back through StepBus events on
 * the default EventBus. A tap on a photo view opens MultiImageSelectorActivity with a request code
 * from 1 to 5, and onActivityResult uses that code to decide which entity setter and which preview
 * the returned image goes to. If Constant.driverInfoEnerty exists, server photos already on record
 * are shown and count as supplied when Next is pressed. Constant.vehSet2Bean decides whether the
 * drivingphoto and movephoto rows are shown and whether they are required.
 */
package com.example.a64306.callcardriver.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.a64306.callcardriver.MyAppliction.StepBus;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.FileUtils;
import com.example.a64306.callcardriver.Views.ResizableImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;

public class UpPhotoFragment extends Fragment implements View.OnClickListener {

    View view;
    /**
     * Request codes used by onClick and onActivityResult: idcardphoto 1, handcardphoto 2,
     * drivingphoto 3, movephoto 4, carphoto 5.
     */
    ResizableImageView idcardphoto, handcardphoto, drivingphoto, movephoto, carphoto;
    Button last, next;
    TextView movephototxt, drivingphototxt;

    public static UpPhotoFragment instance() {
        return new UpPhotoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.upphoto_layout, null);
        FindView();
        return view;
    }

    private void FindView() {
        movephototxt = (TextView) view.findViewById(R.id.movephototxt);
        drivingphototxt = (TextView) view.findViewById(R.id.drivingphototxt);
        idcardphoto = (ResizableImageView) view.findViewById(R.id.idcardphoto);
        handcardphoto = (ResizableImageView) view.findViewById(R.id.handcardphoto);
        drivingphoto = (ResizableImageView) view.findViewById(R.id.drivingphoto);
        movephoto = (ResizableImageView) view.findViewById(R.id.movephoto);
        carphoto = (ResizableImageView) view.findViewById(R.id.carphoto);
        carphoto.setOnClickListener(this);
        idcardphoto.setOnClickListener(this);
        handcardphoto.setOnClickListener(this);
        drivingphoto.setOnClickListener(this);
        movephoto.setOnClickListener(this);
        last = (Button) view.findViewById(R.id.last);
        last.setOnClickListener(this);
        next = (Button) view.findViewById(R.id.next);
        next.setOnClickListener(this);
        // Must run after the lookups above, because setImage loads server photos straight into
        // these views.
        setImage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker can return null data, so getStringArrayListExtra throws; the catch
        // below then leaves the entity and the previews unchanged.
        try {
            ArrayList<String> strings = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            String imgae = strings.get(0);
            // The entity gets the copy made by FileUtils.saveBitmap, named after the current time
            // in milliseconds; new Date(...).getTime() gives back the same value as
            // System.currentTimeMillis().
            File imgaefile = FileUtils.saveBitmap(new Date(System.currentTimeMillis()).getTime() + "", imgae);
            // The preview loads the originally selected path as a file URI rather than the saved
            // copy.
            String imageimgae = "file://" + strings.get(0);
            // Codes must match those passed to startActivityForResult in onClick; an unknown code
            // stores nothing.
            switch (requestCode) {
                case 1:
                    Constant.applyDriverEnerty.setIdCard(imgaefile);
                    Glide.with(getActivity()).load(imageimgae).into(idcardphoto);
                    break;
                case 2:
                    Constant.applyDriverEnerty.setBindIdCard(imgaefile);
                    Glide.with(getActivity()).load(imageimgae).into(handcardphoto);
                    break;
                case 3:
                    Constant.applyDriverEnerty.setCarIdCard(imgaefile);
                    Glide.with(getActivity()).load(imageimgae).into(drivingphoto);
                    break;
                case 4:
                    Constant.applyDriverEnerty.setDriverlicense(imgaefile);
                    Glide.with(getActivity()).load(imageimgae).into(movephoto);
                    break;
                case 5:
                    Constant.applyDriverEnerty.setCarPhoto(imgaefile);
                    Glide.with(getActivity()).load(imageimgae).into(carphoto);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Server photo URLs are loaded only when driver info exists and isOrdriverModel() is true; in
     * every other case the views keep whatever the layout gives them.
     */
    private void setImage() {
        if (Constant.driverInfoEnerty != null) {
            if (Constant.driverInfoEnerty.getUserInfo().isOrdriverModel()) {
                Glide.with(getActivity()).load(Constant.driverInfoEnerty.getUserInfo().getIdCardPhotoUrl()).into(idcardphoto);
                Glide.with(getActivity()).load(Constant.driverInfoEnerty.getUserInfo().getHandheldCardPhotoUrl()).into(handcardphoto);
                Glide.with(getActivity()).load(Constant.driverInfoEnerty.getUserInfo().getDriversLicensePhotoUrl()).into(drivingphoto);
                Glide.with(getActivity()).load(Constant.driverInfoEnerty.getUserInfo().getDrivingLicensePhotoUrl()).into(movephoto);
                Glide.with(getActivity()).load(Constant.driverInfoEnerty.getUserInfo().getVeh45DegSidePhotoUrl()).into(carphoto);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The picker intent is built on every click, but only the five photo cases launch it: one
        // image, single mode, camera allowed.
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
        switch (v.getId()) {
            case R.id.last:
                // Back and Next only post a StepBus event, false for back and true for forward;
                // the fragment does not change pages itself.
                EventBus.getDefault().post(new StepBus(false));
                break;
            case R.id.idcardphoto:
                startActivityForResult(intent, 1);
                break;
            case R.id.handcardphoto:
                startActivityForResult(intent, 2);
                break;
            case R.id.drivingphoto:
                startActivityForResult(intent, 3);
                break;
            case R.id.movephoto:
                startActivityForResult(intent, 4);
                break;
            case R.id.carphoto:
                startActivityForResult(intent, 5);
                break;
            case R.id.next:
                // Checks run in a fixed order and stop at the first missing photo with a toast. A
                // photo counts as missing when the server flag for it is 0 and no new file was
                // picked. For example, an ID-card flag of 1 with no new pick passes, and the check
                // moves on to the hand-held photo.
                if (Constant.driverInfoEnerty != null) {
                    if (Constant.driverInfoEnerty.getUserInfo().getIdCardPhoto() == 0 && Constant.applyDriverEnerty.getIdCard() == null) {
                        Toast.makeText(getActivity(), "请选择身份证照片", Toast.LENGTH_LONG).show();
                    } else if (Constant.driverInfoEnerty.getUserInfo().getHandheldCardPhoto() == 0 && Constant.applyDriverEnerty.getBindIdCard() == null) {
                        Toast.makeText(getActivity(), "请选择手持身份证照片", Toast.LENGTH_LONG).show();
                    } else if (Constant.driverInfoEnerty.getUserInfo().getDriversLicensePhoto() == 0 && Constant.applyDriverEnerty.getCarIdCard() == null && Constant.vehSet2Bean.getDriversLicensePhoto() == 1) {
                        Toast.makeText(getActivity(), "请选择驾驶证照片", Toast.LENGTH_LONG).show();
                    } else if (Constant.driverInfoEnerty.getUserInfo().getDrivingLicensePhoto() == 0 && Constant.applyDriverEnerty.getDriverlicense() == null && Constant.vehSet2Bean.getDrivingLicensePhoto() == 1) {
                        Toast.makeText(getActivity(), "请选择行驾驶证照片", Toast.LENGTH_LONG).show();
                    } else if (Constant.driverInfoEnerty.getUserInfo().getVeh45DegSidePhoto() == 0 && Constant.applyDriverEnerty.getCarPhoto() == null) {
                        Toast.makeText(getActivity(), "请选择车辆侧面图", Toast.LENGTH_LONG).show();
                    } else {
                        EventBus.getDefault().post(new StepBus(true));
                    }
                } else {
                    // Without driver info all five picked files are required in the same order,
                    // and vehSet2Bean is not consulted here.
                    if (Constant.applyDriverEnerty.getIdCard() == null) {
                        Toast.makeText(getActivity(), "请选择身份证照片", Toast.LENGTH_LONG).show();
                    } else if (Constant.applyDriverEnerty.getBindIdCard() == null) {
                        Toast.makeText(getActivity(), "请选择手持身份证照片", Toast.LENGTH_LONG).show();
                    } else if (Constant.applyDriverEnerty.getCarIdCard() == null) {
                        Toast.makeText(getActivity(), "请选择驾驶证照片", Toast.LENGTH_LONG).show();
                    } else if (Constant.applyDriverEnerty.getDriverlicense() == null) {
                        Toast.makeText(getActivity(), "请选择行驾驶证照片", Toast.LENGTH_LONG).show();
                    } else if (Constant.applyDriverEnerty.getCarPhoto() == null) {
                        Toast.makeText(getActivity(), "请选择车辆侧面图", Toast.LENGTH_LONG).show();
                    } else {
                        EventBus.getDefault().post(new StepBus(true));
                    }
                }
                break;
        }
    }

    /**
     * Shows or hides the two licence rows on each visibility change: a vehSet2Bean flag of 0 hides
     * the image and its label, and any other value shows them.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView the view fields are still null, and vehSet2Bean may be null too; the
        // exception is caught, so the call then only updates the hint.
        try {
            if (Constant.vehSet2Bean.getDriversLicensePhoto() == 0) {
                drivingphototxt.setVisibility(View.GONE);
                drivingphoto.setVisibility(View.GONE);
            } else {
                drivingphototxt.setVisibility(View.VISIBLE);
                drivingphoto.setVisibility(View.VISIBLE);
            }
            if (Constant.vehSet2Bean.getDrivingLicensePhoto() == 0) {
                movephoto.setVisibility(View.GONE);
                movephototxt.setVisibility(View.GONE);
            } else {
                movephoto.setVisibility(View.VISIBLE);
                movephototxt.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
