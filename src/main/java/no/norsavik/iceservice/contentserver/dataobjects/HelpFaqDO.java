/*
 * Gson target for the help payload: the Documents array fills help, and the FAQ array fills faq.
 */
package no.norsavik.iceservice.contentserver.dataobjects;

import com.google.gson.annotations.SerializedName;

public class HelpFaqDO
{
	@SerializedName("Documents")
	private HelpDO[] help;

	@SerializedName("FAQ")
	private FaqDO[] faq;

	public HelpDO[] getHelp()
	{
		return help;
	}

	public FaqDO[] getFaq()
	{
		return faq;
	}
}
