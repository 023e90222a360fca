/*
 * Refund reason entry, filled by Gson as part of RefundReasonInfo.
 */
package com.belromex.data;

import org.kymjs.kjframe.data.Entity;

public class RefundReason extends Entity  {
	/**主key*/
	public Long id;
	/**原因*/
	public String reason;

	/**备注*/
	public String memo;
}
