package com.selnovex.ad.sdk.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.ViewGroup;

import com.selnovex.ad.sdk.DFAdApi;
import com.selnovex.ad.sdk.core.AbsAdAdapter;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.AdStatusInfo;
import com.selnovex.ad.sdk.listener.IAdListener;

import java.util.List;

/**
 * What a game does with an ad: load, show, ask whether it is ready. The ad gets its adapter from
 * DFAdApi (which must be inited first); its events go to the listener given here.
 */
public abstract class BaseAd implements IAd {
    protected final Activity activity;
    protected final AbsAdAdapter<?> adapter;
    private ProgressDialog progress;

    protected BaseAd(Activity activity, String placementId, IAdListener listener, ViewGroup container) {
        this.activity = activity;
        this.adapter = DFAdApi.getInstance().createAdAdapter(activity, this, placementId, listener, container);
    }

    public void load() {
        adapter.load();
    }

    public void show(Activity activity) {
        adapter.show(activity);
    }

    public void show(Activity activity, String scenario) {
        adapter.show(activity, scenario);
    }

    public boolean isReady() {
        return adapter.isReady();
    }

    public AdStatusInfo checkStatus() {
        return adapter.checkStatus();
    }

    public List<AdInfo> checkValidAdCaches() {
        return adapter.checkValidAdCaches();
    }

    public void destroy() {
        adapter.destroy();
    }

    @Override
    public void showProgress() {
        if (progress == null) {
            progress = new ProgressDialog(activity);
        }
        progress.show();
    }

    @Override
    public void hideProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }
}
