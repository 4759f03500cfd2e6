package com.cylavia.vibrator;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int ic_launcher = 2130837504;
	}

	public static final class id {
		public static final int chronometer1 = 2131034114;
		public static final int llad = 2131034128;
		public static final int lock = 2131034127;
		public static final int min10 = 2131034117;
		public static final int min20 = 2131034118;
		public static final int min30 = 2131034120;
		public static final int min60 = 2131034121;
		public static final int nend = 2131034129;
		public static final int powertext = 2131034113;
		public static final int stop = 2131034126;
		public static final int tableRow0 = 2131034112;
		public static final int tableRow1 = 2131034116;
		public static final int tableRow2 = 2131034119;
		public static final int tableRow3 = 2131034122;
		public static final int tableRow4 = 2131034125;
		public static final int timetext = 2131034115;
		public static final int togire1 = 2131034123;
		public static final int togire2 = 2131034124;
	}

	public static final class layout {
		public static final int main = 2130903040;
	}

	public static final class string {
		public static final int app_name = 2130968576;
		public static final int battery = 2130968585;
		public static final int lock = 2130968584;
		public static final int locked = 2130968588;
		public static final int min = 2130968592;
		public static final int min10 = 2130968577;
		public static final int min20 = 2130968578;
		public static final int min30 = 2130968579;
		public static final int min60 = 2130968580;
		public static final int pless = 2130968586;
		public static final int pless10 = 2130968589;
		public static final int plessstop = 2130968590;
		public static final int remainingtime = 2130968591;
		public static final int sec = 2130968593;
		public static final int sec1 = 2130968581;
		public static final int sec2 = 2130968582;
		public static final int stop = 2130968583;
		public static final int times = 2130968587;
	}
}
