/*
 * Gson target for one FAQ entry, mapping the JSON keys Title and Body to read-only fields.
 */
package no.norsavik.iceservice.contentserver.dataobjects;

import com.google.gson.annotations.SerializedName;

public class FaqDO
{
	@SerializedName("Title")
	private String title;

	@SerializedName("Body")
	private String body;

	public String getTitle()
	{
		return title;
	}

	public String getBody()
	{
		return body;
	}
}
