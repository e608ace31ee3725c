/*
 * Describes a user's goods: a candy count, one daily good of type Mydialy and three goods of type
 * MyGood. MyGood and Mydialy share id, name, period, price and times fields; MyGood adds an array
 * of Content entries with leftdays and total, while Mydialy carries a single total instead. All
 * nested classes are inner, not static, so each instance is tied to an enclosing object.
 */
package com.android.tataufo.model;

public class MyGoods {
	
	/**
	 * Plain int count with no range check; the setter accepts any value, negatives included.
	 */
	private int mycandy;
	private Mydialy mydaily;
	private MyGood mymirror;
	private MyGood myhalfmonth;
	private MyGood mymonth;
	
	public int getMycandy() {
		return mycandy;
	}
	public Mydialy getMydaily() {
		return mydaily;
	}
	public MyGood getMyhalfmonth() {
		return myhalfmonth;
	}
	public MyGood getMymirror() {
		return mymirror;
	}
	public MyGood getMymonth() {
		return mymonth;
	}
	public void setMycandy(int mycandy) {
		this.mycandy = mycandy;
	}
	public void setMydaily(Mydialy mydaily) {
		this.mydaily = mydaily;
	}
	
	public void setMyhalfmonth(MyGood myhalfmonth) {
		this.myhalfmonth = myhalfmonth;
	}
	public void setMymirror(MyGood mymirror) {
		this.mymirror = mymirror;
	}
	public void setMymonth(MyGood mymonth) {
		this.mymonth = mymonth;
	}

	/**
	 * Being a non-static inner class, a MyGood can only be created through an existing MyGoods, as
	 * in goods.new MyGood(), and it holds a reference to that MyGoods.
	 */
	public class MyGood{
		
		private long goodid;
		private String name;
		private int period;
		private int price;
		private int times;
		private Content[] content;

		public Content[] getContent() {
			return content;
		}

		public long getGoodid() {
			return goodid;
		}

		public String getName() {
			return name;
		}

		public int getPeriod() {
			return period;
		}

		public int getPrice() {
			return price;
		}

		public int getTimes() {
			return times;
		}

		public void setContent(Content[] content) {
			this.content = content;
		}

		public void setGoodid(long goodid) {
			this.goodid = goodid;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPeriod(int period) {
			this.period = period;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public void setTimes(int times) {
			this.times = times;
		}

		/**
		 * Also an inner class, so each Content needs an enclosing MyGood, created as good.new
		 * Content().
		 */
		public class Content{
			private int leftdays;
			private int total;

			public int getLeftdays() {
				return leftdays;
			}

			public int getTotal() {
				return total;
			}

			public void setLeftdays(int leftdays) {
				this.leftdays = leftdays;
			}

			public void setTotal(int total) {
				this.total = total;
			}

		}
	}

	/**
	 * Same inner-class rule: build one with goods.new Mydialy(). Its total field takes the place
	 * of MyGood's Content array.
	 */
	public class Mydialy{
		
		private long goodid;
		private String name;
		private int period;
		private int price;
		private int times;
		private int total;

		public long getGoodid() {
			return goodid;
		}
		public String getName() {
			return name;
		}
		public int getPeriod() {
			return period;
		}
		public int getPrice() {
			return price;
		}
		public int getTimes() {
			return times;
		}
		public int getTotal() {
			return total;
		}
		public void setGoodid(long goodid) {
			this.goodid = goodid;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setPeriod(int period) {
			this.period = period;
		}
		public void setPrice(int price) {
			this.price = price;
		}
		public void setTimes(int times) {
			this.times = times;
		}
		public void setTotal(int total) {
			this.total = total;
		}

	}
	
}
