/*
 * Fetches the ranking scores for a course through the shared score-lookup flow, taking the hash
 * and long-note mode from the course data rather than from a single chart.
 */
package melsalin.ir.minir.aws;

import melsalin.ir.minir.Resources;

import bms.player.beatoraja.ir.IRCourseData;

public class InvokeGetCourceData extends InvokeGetScoreData {

	IRCourseData course;
	int requestedLnMode;

	public InvokeGetCourceData() {
		functionName = "get_cource_data";
		credentials = Resources.getAWSKeys(Resources.Lambdas.GET_COURCE_DATA);
	}

	public InvokeGetCourceData CourseData(IRCourseData course) {
		this.course = course;
		return this;
	}

	public InvokeGetCourceData LnMode(int lnmode) {
		// -1 is stored as 0 before it reaches the lookup; e.g. LnMode(-1) stores 0 and LnMode(2)
		// stores 2.
		requestedLnMode = lnmode == -1 ? 0 : lnmode;
		return this;
	}

	@Override
	protected void setSha256() {
		sha256 = Resources.getCourceSha256(course);
	}

	@Override
	protected void setLnMode() {
		lnmode = Resources.getCourceLnMode(course, requestedLnMode);
	}
}
