package no.norsavik.iceservice.contentserver.dataobjects;

import com.google.gson.annotations.SerializedName;

/**
 * One help document; Gson fills the fields from "Id", "Heading" and "Body".
 */
public class HelpDO
{
	@SerializedName("Id")
	private String id;

	@SerializedName("Heading")
	private String heading;

	@SerializedName("Body")
	private String body;

	public String getId()
	{
		return id;
	}

	public String getHeading()
	{
		return heading;
	}

	public String getBody()
	{
		return body;
	}
}
