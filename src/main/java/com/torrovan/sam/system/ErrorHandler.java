package com.torrovan.sam.system;

import android.widget.TextView;

import com.torrovan.sam.widget.TintButton;

/**
 * The types of the map's error list (ErrorListAdapter).
 */
public class ErrorHandler {

	public enum ErrorList {
		MESSAGE, STACK_TRACE
	}

	/** One listed error; STACK_TRACE entries carry the trace as detail. */
	public static class ErrorListInfo {
		private final ErrorList errorType;
		private final String title;
		private final String detail;

		public ErrorListInfo(ErrorList errorType, String title, String detail) {
			this.errorType = errorType;
			this.title = title;
			this.detail = detail;
		}

		public ErrorList getErrorType() {
			return errorType;
		}

		public String getTitle() {
			return title;
		}

		public String getDetail() {
			return detail;
		}
	}

	/** The views of one row of the error list. */
	public static class ErrorListHolder {
		public TextView textViewHeader;
		public TextView textViewDetail;
		public TintButton button;
	}
}
