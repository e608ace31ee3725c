/*
 * Holds the result of a file upload as a result string and the file path sent back with it.
 */
package com.android.telvara.model;

public class UploadedFile {
	private String result;
	private String filepath;

	public String getFilepath() {
		return filepath;
	}

	public String getResult() {
		return result;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
