/*
 * Holds, as strings, an amount and a cost for speech, data, SMS, MMS and services, each split into
 * domestic and abroad, plus a hasEuPlus flag. Instances come only from the nested Builder, which
 * callers reach through usage(). They chain setters and then call build(), which copies every
 * builder value into a fresh model. The model has getters but no setters, so its values are fixed
 * once built. equals and hashCode compare by value, so two models built from the same inputs
 * behave as the same key in comparisons and hash-based collections.
 */
package no.norsavik.minside.frontpage.usage.detailedusage;

import com.google.common.base.Objects;

public class DetailedUsageUIModel
{
	/**
	 * Each String field holds whatever the builder had when build() ran. That is an empty string
	 * if its setter was never called, or otherwise the passed value, including null, because the
	 * setters do no checks.
	 */
	private String domesticSpeechMinutes;
	private String domesticSpeechCost;
	private String domesticDataAmount;
	private String domesticDataCost;
	private String domesticSmsAmount;
	private String domesticSmsCost;
	private String domesticMmsAmount;
	private String domesticMmsCost;
	private String domesticServicesAmount;
	private String domesticServicesCost;
	private String abroadSpeechMinutes;
	private String abroadSpeechCost;
	private String abroadDataAmount;
	private String abroadDataCost;
	private String abroadSmsAmount;
	private String abroadSmsCost;
	private String abroadMmsAmount;
	private String abroadMmsCost;
	private String abroadServicesAmount;
	private String abroadServicesCost;
	/**
	 * Set only through Builder.setHasEuPlus, and false unless that setter was called with true.
	 */
	private boolean hasEuPlus;

	/**
	 * Value equality over all twenty string fields and hasEuPlus. The instanceof test also returns
	 * false for null, so no separate null check is needed. Objects.equal treats two nulls as
	 * equal, so models built with null values still compare without throwing; the boolean is boxed
	 * for that call.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(!(obj instanceof DetailedUsageUIModel))
		{
			return false;
		}

		DetailedUsageUIModel otherModel = (DetailedUsageUIModel) obj;

		// The chain stops at the first differing field. For example, two models that differ only
		// in abroadServicesCost, say "10" against "12", pass the first nineteen string checks and
		// fail on the twentieth.
		return Objects.equal(this.domesticSpeechMinutes, otherModel.domesticSpeechMinutes) &&
				Objects.equal(this.domesticSpeechCost, otherModel.domesticSpeechCost) &&
				Objects.equal(this.domesticDataAmount, otherModel.domesticDataAmount) &&
				Objects.equal(this.domesticDataCost, otherModel.domesticDataCost) &&
				Objects.equal(this.domesticSmsAmount, otherModel.domesticSmsAmount) &&
				Objects.equal(this.domesticSmsCost, otherModel.domesticSmsCost) &&
				Objects.equal(this.domesticMmsAmount, otherModel.domesticMmsAmount) &&
				Objects.equal(this.domesticMmsCost, otherModel.domesticMmsCost) &&
				Objects.equal(this.domesticServicesAmount, otherModel.domesticServicesAmount) &&
				Objects.equal(this.domesticServicesCost, otherModel.domesticServicesCost) &&
				Objects.equal(this.abroadSpeechMinutes, otherModel.abroadSpeechMinutes) &&
				Objects.equal(this.abroadSpeechCost, otherModel.abroadSpeechCost) &&
				Objects.equal(this.abroadDataAmount, otherModel.abroadDataAmount) &&
				Objects.equal(this.abroadDataCost, otherModel.abroadDataCost) &&
				Objects.equal(this.abroadSmsAmount, otherModel.abroadSmsAmount) &&
				Objects.equal(this.abroadSmsCost, otherModel.abroadSmsCost) &&
				Objects.equal(this.abroadMmsAmount, otherModel.abroadMmsAmount) &&
				Objects.equal(this.abroadMmsCost, otherModel.abroadMmsCost) &&
				Objects.equal(this.abroadServicesAmount, otherModel.abroadServicesAmount) &&
				Objects.equal(this.abroadServicesCost, otherModel.abroadServicesCost) &&
				Objects.equal(this.hasEuPlus, otherModel.hasEuPlus);
	}

	/**
	 * Hashes the listed fields in order with Objects.hashCode, which accepts nulls. abroadSmsCost
	 * is not among them. The equals contract still holds, because models that are equal agree on
	 * every hashed field; models that differ only in that cost simply share a hash. Any field
	 * hashed here must also be compared in equals.
	 */
	@Override
	public int hashCode()
	{
		return Objects.hashCode(domesticSpeechMinutes, domesticSpeechCost, domesticDataAmount, domesticDataCost,
				domesticSmsAmount, domesticSmsCost, domesticMmsAmount, domesticMmsCost, domesticServicesAmount,
				domesticServicesCost, abroadSpeechMinutes, abroadSpeechCost, abroadDataAmount, abroadDataCost,
				abroadSmsAmount, abroadMmsAmount, abroadMmsCost, abroadServicesAmount, abroadServicesCost, hasEuPlus);
	}

	/**
	 * The only way to obtain a Builder, since the Builder constructor is private. Each call
	 * returns a new builder with every string empty and hasEuPlus false.
	 */
	public static Builder usage()
	{
		return new Builder();
	}

	/**
	 * Getters return the stored value unchanged; with the builder defaults that is an empty string
	 * rather than null.
	 */
	public String getDomesticSpeechMinutes()
	{
		return domesticSpeechMinutes;
	}

	public String getDomesticSpeechCost()
	{
		return domesticSpeechCost;
	}

	public String getDomesticDataAmount()
	{
		return domesticDataAmount;
	}

	public String getDomesticDataCost()
	{
		return domesticDataCost;
	}

	public String getDomesticSmsAmount()
	{
		return domesticSmsAmount;
	}

	public String getDomesticSmsCost()
	{
		return domesticSmsCost;
	}

	public String getDomesticMmsAmount()
	{
		return domesticMmsAmount;
	}

	public String getDomesticMmsCost()
	{
		return domesticMmsCost;
	}

	public String getDomesticServicesAmount()
	{
		return domesticServicesAmount;
	}

	public String getDomesticServicesCost()
	{
		return domesticServicesCost;
	}

	public String getAbroadSpeechMinutes()
	{
		return abroadSpeechMinutes;
	}

	public String getAbroadSpeechCost()
	{
		return abroadSpeechCost;
	}

	public String getAbroadDataAmount()
	{
		return abroadDataAmount;
	}

	public String getAbroadDataCost()
	{
		return abroadDataCost;
	}

	public String getAbroadSmsAmount()
	{
		return abroadSmsAmount;
	}

	public String getAbroadSmsCost()
	{
		return abroadSmsCost;
	}

	public String getAbroadMmsAmount()
	{
		return abroadMmsAmount;
	}

	public String getAbroadMmsCost()
	{
		return abroadMmsCost;
	}

	public String getAbroadServicesAmount()
	{
		return abroadServicesAmount;
	}

	public String getAbroadServicesCost()
	{
		return abroadServicesCost;
	}

	public boolean hasEuPlus()
	{
		return hasEuPlus;
	}

	/**
	 * Private so that models are created only by Builder.build, which fills every field right
	 * after construction.
	 */
	private DetailedUsageUIModel()
	{
	}

	/**
	 * Collects values through chained setters, each returning the same builder; calling a setter
	 * twice keeps only the last value. The builder can be reused: each build() makes a new model,
	 * and later setter calls do not change models already built, because the values are copied
	 * into the model's own fields.
	 */
	public static class Builder
	{
		/**
		 * Because these default to empty strings, a model built without a given setter returns ""
		 * from the matching getter, not null.
		 */
		private String domesticSpeechMinutes = "";
		private String domesticSpeechCost = "";
		private String domesticDataAmount = "";
		private String domesticDataCost = "";
		private String domesticSmsAmount = "";
		private String domesticSmsCost = "";
		private String domesticMmsAmount = "";
		private String domesticMmsCost = "";
		private String domesticServicesAmount = "";
		private String domesticServicesCost = "";
		private String abroadSpeechMinutes = "";
		private String abroadSpeechCost = "";
		private String abroadDataAmount = "";
		private String abroadDataCost = "";
		private String abroadSmsAmount = "";
		private String abroadSmsCost = "";
		private String abroadMmsAmount = "";
		private String abroadMmsCost = "";
		private String abroadServicesAmount = "";
		private String abroadServicesCost = "";
		private boolean hasEuPlus = false;

		private Builder()
		{
		}

		/**
		 * Copies all twenty-one values field by field into a fresh model. A field added to the
		 * model must also be added here, to the builder's defaults and to equals; otherwise it
		 * keeps its Java default of null or false in every built model.
		 */
		public DetailedUsageUIModel build()
		{
			DetailedUsageUIModel detailedUsageUIModel = new DetailedUsageUIModel();
			detailedUsageUIModel.domesticSpeechMinutes = this.domesticSpeechMinutes;
			detailedUsageUIModel.domesticSpeechCost = this.domesticSpeechCost;
			detailedUsageUIModel.domesticDataAmount = this.domesticDataAmount;
			detailedUsageUIModel.domesticDataCost = this.domesticDataCost;
			detailedUsageUIModel.domesticSmsAmount = this.domesticSmsAmount;
			detailedUsageUIModel.domesticSmsCost = this.domesticSmsCost;
			detailedUsageUIModel.domesticMmsAmount = this.domesticMmsAmount;
			detailedUsageUIModel.domesticMmsCost = this.domesticMmsCost;
			detailedUsageUIModel.domesticServicesAmount = this.domesticServicesAmount;
			detailedUsageUIModel.domesticServicesCost = this.domesticServicesCost;
			detailedUsageUIModel.abroadSpeechMinutes = this.abroadSpeechMinutes;
			detailedUsageUIModel.abroadSpeechCost = this.abroadSpeechCost;
			detailedUsageUIModel.abroadDataAmount = this.abroadDataAmount;
			detailedUsageUIModel.abroadDataCost = this.abroadDataCost;
			detailedUsageUIModel.abroadSmsAmount = this.abroadSmsAmount;
			detailedUsageUIModel.abroadSmsCost = this.abroadSmsCost;
			detailedUsageUIModel.abroadMmsAmount = this.abroadMmsAmount;
			detailedUsageUIModel.abroadMmsCost = this.abroadMmsCost;
			detailedUsageUIModel.abroadServicesAmount = this.abroadServicesAmount;
			detailedUsageUIModel.abroadServicesCost = this.abroadServicesCost;
			detailedUsageUIModel.hasEuPlus = this.hasEuPlus;
			return detailedUsageUIModel;
		}

		/**
		 * Stores the argument as is. Passing null overrides the empty default, and the built model
		 * will then return null.
		 */
		public Builder setDomesticSpeechMinutes(String minutes)
		{
			this.domesticSpeechMinutes = minutes;
			return this;
		}

		public Builder setDomesticSpeechCost(String cost)
		{
			this.domesticSpeechCost = cost;
			return this;
		}

		public Builder setDomesticDataAmount(String dataAmount)
		{
			this.domesticDataAmount = dataAmount;
			return this;
		}

		public Builder setDomesticDataCost(String dataCost)
		{
			this.domesticDataCost = dataCost;
			return this;
		}

		public Builder setDomesticSmsAmount(String smsAmount)
		{
			this.domesticSmsAmount = smsAmount;
			return this;
		}

		public Builder setDomesticSmsCost(String smsCost)
		{
			this.domesticSmsCost = smsCost;
			return this;
		}

		public Builder setDomesticServicesAmount(String servicesAmount)
		{
			this.domesticServicesAmount = servicesAmount;
			return this;
		}

		public Builder setDomesticMmsCost(String domesticMmsCost)
		{
			this.domesticMmsCost = domesticMmsCost;
			return this;
		}

		public Builder setDomesticMmsAmount(String domesticMmsAmount)
		{
			this.domesticMmsAmount = domesticMmsAmount;
			return this;
		}

		public Builder setDomesticServicesCost(String servicesCost)
		{
			this.domesticServicesCost = servicesCost;
			return this;
		}

		public Builder setAbroadSpeechMinutes(String abroadSpeechMinutes)
		{
			this.abroadSpeechMinutes = abroadSpeechMinutes;
			return this;
		}

		public Builder setAbroadSpeechCost(String abroadSpeechCost)
		{
			this.abroadSpeechCost = abroadSpeechCost;
			return this;
		}

		public Builder setAbroadDataAmount(String abroadDataAmount)
		{
			this.abroadDataAmount = abroadDataAmount;
			return this;
		}

		public Builder setHasEuPlus(boolean hasEuPlus)
		{
			this.hasEuPlus = hasEuPlus;
			return this;
		}

		public Builder setAbroadDataCost(String abroadDataCost)
		{
			this.abroadDataCost = abroadDataCost;
			return this;
		}

		public Builder setAbroadSmsAmount(String abroadSmsAmount)
		{
			this.abroadSmsAmount = abroadSmsAmount;
			return this;
		}

		public Builder setAbroadSmsCost(String abroadSmsCost)
		{
			this.abroadSmsCost = abroadSmsCost;
			return this;
		}

		public Builder setAbroadMmsAmount(String abroadMmsAmount)
		{
			this.abroadMmsAmount = abroadMmsAmount;
			return this;
		}

		public Builder setAbroadMmsCost(String abroadMmsCost)
		{
			this.abroadMmsCost = abroadMmsCost;
			return this;
		}

		public Builder setAbroadServicesAmount(String abroadServicesAmount)
		{
			this.abroadServicesAmount = abroadServicesAmount;
			return this;
		}

		public Builder setAbroadServicesCost(String abroadServicesCost)
		{
			this.abroadServicesCost = abroadServicesCost;
			return this;
		}
	}
}
