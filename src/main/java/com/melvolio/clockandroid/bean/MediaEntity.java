/*
 * Serializable holder for one audio track's metadata, with public mutable fields for index, title,
 * display name, path, duration, album, artist, singer and size.
 */
package com.melvolio.clockandroid.bean;

import java.io.Serializable;

public class MediaEntity implements Serializable {

	/**
	 * A fixed version id lets saved instances read back after compatible edits; changing it makes
	 * older serialized data fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/*索引*/
	public int id;
	/*歌曲名*/
	public String title;
	/*显示名*/
	public String display_name;
	/*歌曲路径*/
	public String path;
	/*播放时长*/
	public int duration;
	/*专辑名*/
	public String albums;
	/*歌手*/
	public String artist;
	/*歌手*/
	public String singer;
	/*歌曲大小*/
	public long size;

	@Override
	public String toString() {
		// String fields print quoted, and null ones print as null.
		return "MediaEntity{" +
				"id=" + id +
				", title='" + title + '\'' +
				", display_name='" + display_name + '\'' +
				", path='" + path + '\'' +
				", duration=" + duration +
				", albums='" + albums + '\'' +
				", artist='" + artist + '\'' +
				", singer='" + singer + '\'' +
				", size=" + size +
				'}';
	}
}
