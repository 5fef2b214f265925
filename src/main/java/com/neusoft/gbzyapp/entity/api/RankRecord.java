/*
 * Daily step ranking reply: a reported size and a list of RankItem rows, each with a user id,
 * rank, nickname, average distance and step count.
 */
package com.neusoft.gbzyapp.entity.api;

import java.util.List;

/**
 * 每日步数排行（getUserStepsRankbyDay, searchUserStepRank的返回）
 */
public class RankRecord {
	/**
	 * Stored apart from the list, so it need not equal list.size().
	 */
	private int size;
	private List<RankItem> list;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List<RankItem> getList() {
		return list;
	}

	public void setList(List<RankItem> list) {
		this.list = list;
	}

	/**
	 * 排行中的一行
	 */
	public static class RankItem {
		/**
		 * A long, unlike the int userId in the run-friend classes, so matching across them needs a
		 * widening or a cast.
		 */
		private long userId;
		private int rank;
		private String nickName;
		/**
		 * 平均距离 m
		 */
		private double avgLength;
		private int stepCount;

		public long getUserId() {
			return userId;
		}

		public void setUserId(long userId) {
			this.userId = userId;
		}

		public int getRank() {
			return rank;
		}

		public void setRank(int rank) {
			this.rank = rank;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public double getAvgLength() {
			return avgLength;
		}

		public int getStepCount() {
			return stepCount;
		}

		public void setStepCount(int stepCount) {
			this.stepCount = stepCount;
		}
	}

}
