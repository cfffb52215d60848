/*
 * Describes how a club's members are spread, as a gender split held in two floats and a list of
 * named counts. Both nested types are inner, non-static classes, so each instance needs an
 * enclosing ClubMemberDistributeResponse to be created. This class does not extend CommonResp.
 */
package com.neusoft.core.http.json.club;

import java.util.List;

public class ClubMemberDistributeResponse {

	private GenderDist maleOrFemaleDist;
	private List<CompetionDist> geYouDistArr;

	public GenderDist getMaleOrFemaleDist() {
		return maleOrFemaleDist;
	}

	public void setMaleOrFemaleDist(GenderDist maleOrFemaleDist) {
		this.maleOrFemaleDist = maleOrFemaleDist;
	}

	public List<CompetionDist> getGeYouDistArr() {
		return geYouDistArr;
	}

	public void setGeYouDistArr(List<CompetionDist> geYouDistArr) {
		this.geYouDistArr = geYouDistArr;
	}

	public class GenderDist {
		/**
		 * No scale is stated, and nothing here checks that female and male add up to any total.
		 */
		private float female;
		private float male;

		public float getFemale() {
			return female;
		}

		public void setFemale(float female) {
			this.female = female;
		}

		public float getMale() {
			return male;
		}

		public void setMale(float male) {
			this.male = male;
		}
	}

	public class CompetionDist {

		private int count;
		private String name;

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

}
