/*
 * Plays short raw sounds by name through one SoundPool of up to 4 streams: addSound stores the
 * pool's sound id under a name, and playSound looks it up.
 */
package com.zaltavo.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * @ClassName: ADSoundManager
 * @Description: 提示音管理,按名称注册并播放 raw 资源
 */
public class ADSoundManager {

	private Context mContext;
	private SoundPool mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	private HashMap<String, Integer> mSoundMap = new HashMap<String, Integer>();

	public ADSoundManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 注册声音; 资源载入失败只记录日志,不影响界面
	 */
	public void addSound(String name, int resId) {
		try {
			// SoundPool.load is asynchronous, so a sound played right after registering may be
			// silent; a repeated name replaces the earlier id.
			mSoundMap.put(name, mSoundPool.load(mContext, resId, 1));
		} catch (Exception e) {
			ADDebugger.LogWar("sound load failed: " + name);
		}
	}

	public void playSound(String name) {
		Integer soundId = mSoundMap.get(name);
		if (soundId != null) {
			mSoundPool.play(soundId, 1f, 1f, 1, 0, 1f);
		}
	}
}
