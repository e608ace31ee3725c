/*
 * Overlays secondary audio tracks onto one main track and writes the result as a new AAC file. Add
 * the main track first, then the sub tracks. Each sub track is checked against the main duration
 * and given a start time and a mix length. start() decodes everything to PCM, then handles each
 * sub track in turn: it cuts the matching span of main PCM, mixes the two natively, and splices
 * the mix back into the main PCM at a computed byte offset. It then encodes the final PCM to an
 * .m4a file. release() sets a flag that start() polls between steps, so a concurrent release makes
 * start() return null.
 */
package com.lansosdk.box;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class AudioInsertManager {

	/**
	 * Volatile so that start(), running on another thread, sees a release() at its next check.
	 */
	private volatile boolean released=false;

	/**
	 * Holds OverlayAudioTrack entries in insertion order; start() mixes them in that order, each
	 * into the main PCM left by the previous one.
	 */
	private ArrayList subAudios = new ArrayList();
	private AudioTrack mainAudio;

	public AudioInsertManager(Context context) {

	}


	/**
	 * Succeeds only when no main track is set yet and prepare() returns true; a second call
	 * returns false and keeps the first track.
	 */
	public boolean addMainAudio(String path,boolean loop){
		if(mainAudio==null){
			AudioTrack as=new AudioTrack(path,1.0f,loop);
			if(as.prepare()){
				mainAudio=as;
				return true;
			}
		}
		return false;
	}

	public boolean addMainAudioPCM(String pcmPath, int sampleRate,
			int channelCount, int valueSize,float vol, boolean loop) {
		// No prepare() is run for raw PCM; the track is accepted on argument checks alone:
		// positive sample rate and value size, and one or two channels.
		if (mainAudio == null && sampleRate > 0 && valueSize > 0
				&& (channelCount == 1 || channelCount == 2)) {
			mainAudio = new AudioTrack(pcmPath, sampleRate, channelCount, valueSize,vol,loop);
			return true;
			
		}
		return false;
	}

	/**
	 * 
	 * @param absolute  audio path.
	 * @param layerStartTimeUs  sub audio start time.
	 * @param layerDurationUs when durationUs == -1 , will use original media duration.
	 *   durationUs> original duration ,will use original media duration. 
	 *   durationUs> main  duration -startTimeUs, will use  main  duration - startTimeUs, remaining
	 *
	 * @param  vol, audio volume.
	 */
	public boolean addSubAudio(String absolute, long layerStartTimeUs,long layerDurationUs, float vol,float pt) {
		boolean ret = false;
		do {
			if (mainAudio == null) {
				Log.e("AM", "main pcm Layer is null. cannot push sub audio pcm");
				break;
			}
			// A start after the end of the main track is rejected, while a start exactly at the
			// main duration passes.
			if(layerStartTimeUs>mainAudio.duration){
				Log.e("AM"," start time longer then main duration. ERROR! "
						+ "startTimeMs: is"+layerStartTimeUs+" main:"+mainAudio.duration);
				break;
			}
			OverlayAudioTrack asm = new OverlayAudioTrack(absolute,vol,pt, mainAudio.targetFormat);
			if (asm.prepare() ) {
				asm.startTime = layerStartTimeUs;
				
				long layerFinallyDurationUs=layerDurationUs;
				// Example: main duration 10000000, start 8000000, requested -1 with a sub track of
				// 5000000 gives 5000000 here, which passes the next check; 8000000 + 5000000
				// exceeds 10000000, so mixDuration becomes 2000000.
				if(layerFinallyDurationUs==-1){
					layerFinallyDurationUs=asm.duration;
				}
				
				if(layerFinallyDurationUs > asm.duration){
					layerFinallyDurationUs=asm.duration;
					Log.w("AM","sub audio mix duration is longer then audio original duraion. "+
				                "use original duraion.");
				}
				if(layerStartTimeUs+layerFinallyDurationUs> mainAudio.duration){
					//如果开始时间加上时长大于主音频总时长, 只合并剩余时长 
					//(end time> main ffmpeg-Time), use remaining
					asm.mixDuration=mainAudio.duration - layerStartTimeUs ;
					Log.w("AM","sub audio mix duration is longer then main total duraion. "+
			                "mixed  remain duration.");
				}else{
					asm.mixDuration=layerFinallyDurationUs;
				}
				// Guarded because the list is shared with start() and release().
				synchronized (subAudios) {
					subAudios.add(asm);
				}
				ret = true;
			}
		} while (false);
		return ret;
	}


	public boolean addSubAudioPCM(String path,int sampleRate,int channelCount,long startTimeMs,long durationMs,float volume,float pitch,boolean repeat)
	{
	    return false;
	}


	/**
	 * True once at least one sub track was accepted; a main track alone does not count.
	 */
	public boolean canStart() {
		if (subAudios.size() > 0)
			return true;
		else
			return false;
	}

	public void release() {
		// Set before anything is released so a running start() stops at its next released check
		// instead of using freed tracks.
		released=true;
		
		for (Iterator it = subAudios.iterator(); it.hasNext();) {
			OverlayAudioTrack asm = (OverlayAudioTrack) it.next();
			asm.release();
		}
		
		if(this.mainAudio!=null){
			this.mainAudio.release();
			this.mainAudio=null;
		}
	}


	public String start() {
		AudioTrack mainAudio = this.mainAudio;
		if (mainAudio == null)
			return null;
		 String newAudioPath = null;
		if (subAudios.size() <= 0) {
			return null;
		} else if (subAudios.size() == 0) {
			if(mainAudio.audioPath!=null){
			 newAudioPath=mainAudio.audioPath;
			}
		} else {
			
			// The main PCM must decode to a non-empty file before any sub track is decoded.
			mainAudio.decodeToPcm();
			if(released){
				return null;
			}
			//---------混合并写成新的音频.
			//1.如果主音频不存在,返回null.
			File mFileIns=new File(mainAudio.pcmPath);
			if(mFileIns==null || mFileIns.length() <=0)
			{
				return null;
			}
			
			if(released){
				return null;
			}
			
			for (Iterator it = subAudios.iterator(); it.hasNext();) {
				if(released){
					return null;
				}
				OverlayAudioTrack asm = (OverlayAudioTrack) it.next();
				asm.decodeToPcm();
			}


			// Length before mixing, compared after all splices to warn if the sample count
			// changed.
			long originPCMsize=mFileIns.length();
			for (Iterator it = subAudios.iterator(); it.hasNext();) {
				if(released){
					return null;
				}
				OverlayAudioTrack asm = (OverlayAudioTrack) it.next();
			    //如果主音频的长度小于当前需要混合的长度,就跳过混合.
				if(mainAudio.duration < (asm.mixDuration)){
					continue;
				}
				// Cuts only the main PCM span under this sub track, so the native mix covers just
				// the overlap.
				String cutPcm=mainAudio.cutPcm(asm.startTime,asm.startTime+asm.mixDuration);
				if(cutPcm!=null){
					String mixedPcm=FileHelper.createFilePath(LanSoEditorBox.getTempFileDir(), ".pcm");
					BoxVideoEditor vcmd=new BoxVideoEditor();
					vcmd.executePcmMix(cutPcm, mainAudio.sampleRate, mainAudio.channelCount,
					    asm.volume, asm.sampleRate ,asm.channelCount	,asm.pcmPath,asm.audioPath,mixedPcm);
					
					if(FileHelper.fileExists(mixedPcm))
					{
						String newPcm=FileHelper.createFilePath(LanSoEditorBox.getTempFileDir(), ".pcm");
						// Multiplies start time by sample rate, channel count and 2 bytes per
						// sample, then divides by 1000; e.g. 2000 with 44100 Hz stereo gives
						// 2000*44100*2*2/1000 = 352800 bytes.
						long startSize=asm.startTime*mainAudio.sampleRate*mainAudio.channelCount*2/1000;//左右声道各2个字节.
						// Writes the main PCM with the mixed bytes placed from startSize into a
						// new file; that file becomes the main PCM for the next sub track, and the
						// mix and old main file are deleted.
						AudioEncoder.replacePcmSegment(mainAudio.pcmPath, mixedPcm, startSize, -1L, newPcm);
						FileHelper.deleteFile(mixedPcm);
						FileHelper.deleteFile(mainAudio.pcmPath);
						mainAudio.pcmPath=newPcm;
					}
				}	
				FileHelper.deleteFile(cutPcm);
			}
			
			mFileIns=new File(mainAudio.pcmPath);
			long changeSize=mFileIns.length();
			if(originPCMsize != changeSize){
				Log.w("AM","pcm samples has changed!!, before is:"+originPCMsize+" after mixed is:"+changeSize);
			}
			
			//编码pcm成audio.
			newAudioPath=FileHelper.createFilePath(LanSoEditorBox.getTempFileDir(), ".m4a");
			BoxVideoEditor editor=new BoxVideoEditor();
			if(released){
				return null;
			}
			// Encodes the final main PCM with the main track's rate and channel count into the
			// .m4a path returned to the caller.
			editor.executePcmEncodeAac(mainAudio.pcmPath, mainAudio.sampleRate,mainAudio.channelCount,newAudioPath);
		}
		return newAudioPath;
	}

}
