/*
 * Loads a preset list of ShopFrame entries from a bundled JSON asset into static state, then
 * serves lookups by style id with a fallback to the first entry. init must run once with a Context
 * before any lookup. Until then schemes is null and schemeSize is -1, so getSchemes returns an
 * empty list, getFrameSeries finds no match, and the default getters cannot return an entry.
 */
package com.android.telvara.model;

import com.android.tataufo.model.ShopFrame;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FrameSeries
{
	private static final String TAG = "FrameSeries";
	
	/**
	 * Shared by every lookup; replaced by each successful init, with no locking around it.
	 */
	private static ArrayList<ShopFrame> schemes;
	/**
	 * Starts at -1, which makes the scan in getFrameSeries run zero times before init.
	 */
	private static int schemeSize = -1;
	private static final String filename = "telvara_frame_series_preset.json";
	
	public static final long DEFAULT_SET_ID = 0;
	
	public static final int DEFAULT_SERIES_POS = 0; 
	public static final int DEFAULT_SERIES_ID = -1; 
	
	/**
	 * Requires init to have loaded a non-empty list, because position 0 is read without a check.
	 */
	public static ShopFrame getDefaultFrameSeries() {
		return schemes.get(DEFAULT_SERIES_POS);
	}
	
	public static long getDefaultFrameSeriesId() {
		return schemes.get(DEFAULT_SERIES_POS).getStyleId();
	}
	
	/**
	 * Linear scan over the first schemeSize entries, comparing the int id against each style id.
	 * The first match wins; with no match, the result is entry 0. For example, with style ids 3
	 * and 5 loaded, id 5 returns the second entry and id 9 returns the first.
	 */
	public static ShopFrame getFrameSeries(int id) {
		
		for (int i = 0; i < schemeSize; ++i) {
			if(id == schemes.get(i).getStyleId())
				return	schemes.get(i);
		}
		return getDefaultFrameSeries();
		
	}
	
	public static ArrayList<ShopFrame> getSchemes() {
		// Hands out the live static list once it is loaded, and a new empty list before that, so
		// callers never get null here.
		return schemes != null ? schemes : new ArrayList<ShopFrame>();
	}

	public static void init(Context ctx) {
		
		InputStream instream = null;
		try {
			instream = ctx.getResources().getAssets()
					.open(filename);
			
			// The whole asset is read in one call, into a buffer sized by available().
			byte[] buffer = new byte[instream.available()];
			instream.read(buffer);
			
			String str = new String(buffer, "UTF-8");
		
			Gson g = new Gson();
			Object data = g.fromJson(str, FrameSeriesFileModel.class);
			
			// instanceof is false for a null parse result, so in that case the static fields are
			// left as they were.
			if(data instanceof FrameSeriesFileModel) {
				FrameSeries.schemes = ((FrameSeriesFileModel)data).getData();
				FrameSeries.schemeSize = FrameSeries.schemes.size();
			}
		
		}  catch (Exception e) {
			// Any failure in opening, reading or parsing is only logged, and init returns
			// normally.
			Log.e(TAG, "read frame series file error");
		} finally {
			// Runs whether or not parsing succeeded, so the asset stream is closed on both paths.
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					Log.e(TAG, "close frame series file error");
				}
			}
		}
	}

}
