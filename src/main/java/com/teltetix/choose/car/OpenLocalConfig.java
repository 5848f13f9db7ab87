/*
 * Parses plain-text data files into lists. Each method reads a file under the directory named by
 * R.string.myconfig when it exists there, otherwise the same-named app asset, as UTF-8 lines. Each
 * list reader follows the same rules: a line with no non-space character ends parsing, a line with
 * no digit is skipped, and other lines are split on whitespace into fields assigned by position.
 * The series rows are kept in the static carDetailList and read again only while it is null or
 * empty; ChooseCarActivity and initdirectory both depend on that cache. The static matcher is
 * shared by all methods, and each reassigns it before use.
 */
package com.teltetix.choose.car;

import android.content.Context;
import android.content.res.AssetManager;

import com.teltetix.carwashing.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OpenLocalConfig {
	/**
	 * Shared cache of series rows; null or empty means not yet read. openDetailCar fills it, and
	 * ChooseCarActivity.matchCar and initdirectory read it.
	 */
	public static List<Carseries> carDetailList;
	/**
	 * Reused across methods; each method replaces it with a fresh matcher over PN before reading
	 * lines, so no state from an earlier call is relied on.
	 */
	private static Matcher matcher;
	private static Pattern PN = Pattern.compile("[0-9]+");

	
	/**
	 * Fills carDetailList from carseries.txt; each row is a series ID, a brand ID, then name
	 * tokens rejoined with single spaces.
	 */
	public static void openDetailCar(Context context) {
		BufferedReader bis;
		AssetManager assertes =context.getAssets();
		// Skipping an already filled list makes the repeated calls from onResume and matchCar
		// cheap; a read that yields no rows leaves the list empty, so the next call tries again.
		if(carDetailList==null||carDetailList.size()<=0){
			carDetailList = new ArrayList<Carseries>();
			try {
				String s;
				InputStream is;
				File file_file = new File(context.getResources().getString(R.string.myconfig)+"carseries.txt");
				if(file_file.exists()){
					 is=new FileInputStream(file_file);
				}else{
					 is = assertes.open("carseries.txt");
					}
				bis = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				Pattern pattern = Pattern.compile("\\S+");
				Matcher matcher2 = pattern.matcher("");
				matcher = PN.matcher("");
				while (true) {
					s = bis.readLine();
					if (s == null) {
						break;
					}
					matcher2.reset(s);
					// The digit check runs on the raw line; a non-blank line without any digit is
					// passed over without ending the read.
					matcher.reset(s);
					if (matcher2.find()) {

						if (matcher.find()) {
							// The line "1001 33 A4 Avant" gives cDetailID "1001", cAllID "33" and
							// csName "A4 Avant", since every token from the third onward is
							// rejoined.
							String[] st = s.split("\\s+");
							if (st.length >= 3) {
								Carseries carseries = new Carseries();
								carseries.cDetailID = st[0];
								carseries.cAllID = st[1];
								String name = st[2];
								for (int i = 3; i < st.length; i++) {
									name += " " + st[i];
								}
								carseries.csName = name;
								carDetailList.add(carseries);
							} else {
								// A digit-bearing line with fewer than three tokens stops the
								// read, but the rows before it stay in carDetailList.
								bis.close();
								return;
							}
						}
					} else
						break;
				}
				bis.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}
	/**
	 * Reads city.txt into Cities rows of ID, name and tag; tokens past the third are dropped.
	 * Returns null on a blank line or on a short digit-bearing line, so callers must handle null.
	 * On a read error, the rows read so far are returned.
	 */
	public static List<Cities> openCity(Context context) {
		BufferedReader bis;
	   List<Cities> mCities=null;
		AssetManager assertes = context.getAssets();
		mCities = new ArrayList<Cities>();
		try {
			String s;
			InputStream is;
			File file_file = new File(context.getResources().getString(R.string.myconfig)+"city.txt");
			if(file_file.exists()){
				is=new FileInputStream(file_file);
			}else{
				is = assertes.open("city.txt");
			}
			bis = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			Pattern pattern = Pattern.compile("\\S+");
			Matcher matcher2 = pattern.matcher("");
			matcher = PN.matcher("");
			while (true) {
				s = bis.readLine();
				if (s == null) {
					break;
				}
			
				matcher2.reset(s);
				matcher.reset(s);
				if (matcher2.find()) {

					if (matcher.find()) {
						String[] st = s.split("\\s+");
						// The line "21 Shanghai sh" gives cityId "21", cityName "Shanghai" and
						// cityTag "sh".
						if (st.length >= 3) {
							Cities city = new Cities();
							city.cityId=st[0];
							city.cityName=st[1];
							city.cityTag = st[2];
							mCities.add(city);
						} else
							return null;
					}
				} else
					return null;
			}
		} catch (IOException e) {

			e.printStackTrace();
		}
		return mCities;
	}
	
	/**
	 * Reads service.txt into ServiceIntroduce rows, with the same null rules as openCity. Each
	 * line needs six tokens, in order: ID, name, old price, price, photo and description.
	 */
	public static List<ServiceIntroduce> openService(Context context) {
		BufferedReader bis;
		AssetManager assertes = context.getAssets();
		List<ServiceIntroduce> serviceIntroduce=null;
		serviceIntroduce = new ArrayList<ServiceIntroduce>();
		try {
			String s;
			InputStream is;
			File file_file = new File(context.getResources().getString(R.string.myconfig)+"service.txt");
			if(file_file.exists()){
				is=new FileInputStream(file_file);
			}else{
				is = assertes.open("service.txt");
			}
			bis = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			Pattern pattern = Pattern.compile("\\S+");
			Matcher matcher2 = pattern.matcher("");
			matcher = PN.matcher("");
			while (true) {
				s = bis.readLine();
				if (s == null) {
					break;
				}
				matcher2.reset(s);
				matcher.reset(s);
				if (matcher2.find()) {
					if (matcher.find()) {
						String[] st = s.split("\\s+");
						// Fields are split on whitespace, so a description containing spaces keeps
						// only its first word, and the extra words are ignored.
						if (st.length >= 6) {
							ServiceIntroduce service = new ServiceIntroduce();
							service.serviceId=st[0];
							service.serviceName=st[1];
							service .serviceOldPrice = st[2];
							service .servicePrice=st[3];
							service.servicePhoto = st[4];
							service.serviceDescribe=st[5];
							serviceIntroduce.add(service);
							
						} else
							return null;
					}
				} else
					return null;
			}
		} catch (IOException e) {

			e.printStackTrace();
		}
		return serviceIntroduce;
	}
	
	/**
	 * Reads recruitmentFocus.txt into Reason rows of ID and message. The message is only the
	 * second token, so text after its first space is lost. Null is returned on a blank or short
	 * line.
	 */
	public static List<Reason> openReason(Context context) {
		BufferedReader bis;
		AssetManager assertes = context.getAssets();
		List<Reason>  reason=null;
		reason = new ArrayList<Reason>();
		try {
			String s;
			InputStream is;
			File file_file = new File(context.getResources().getString(R.string.myconfig)+"recruitmentFocus.txt");
			if(file_file.exists()){
				is=new FileInputStream(file_file);
			}else{
				is = assertes.open("recruitmentFocus.txt");
			}
			bis = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			Pattern pattern = Pattern.compile("\\S+");
			Matcher matcher2 = pattern.matcher("");
			matcher = PN.matcher("");
			while (true) {
				s = bis.readLine();
				if (s == null) {
					break;
				}
				matcher2.reset(s);
				matcher.reset(s);
				if (matcher2.find()) {
					if (matcher.find()) {
						String[] st = s.split("\\s+");
						if (st.length >= 2) {
							Reason mReason = new Reason();
							mReason .reasonId = st[0];
							mReason.reasonMesg=st[1];
							reason.add(mReason);
						} else
							return null;
					}
				} else
					return null;
			}
		} catch (IOException e) {

			e.printStackTrace();
		}
		return reason;
	}
	
	/**
	 * Reads businessCircle.txt; each row takes seven tokens: circle ID, area ID, address, then x
	 * minimum, x maximum, y minimum and y maximum, all stored as unparsed strings.
	 */
	public static List<BusinessCircle> openBusinessCircle(Context context) {
		BufferedReader bis;
	   List<BusinessCircle> businessCircle=null;
		AssetManager assertes = context.getAssets();
		businessCircle = new ArrayList<BusinessCircle>();
		try {
			String s;
			InputStream is;
			File file_file = new File(context.getResources().getString(R.string.myconfig)+"businessCircle.txt");
			if(file_file.exists()){
				is= new FileInputStream(file_file);
			}else{
				is = assertes.open("businessCircle.txt");
			}
			bis = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			Pattern pattern = Pattern.compile("\\S+");
			Matcher matcher2 = pattern.matcher("");
			matcher = PN.matcher("");
			while (true) {
				s = bis.readLine();
				if (s == null) {
					break;
				}
			
				matcher2.reset(s);
				matcher.reset(s);
				if (matcher2.find()) {

					if (matcher.find()) {
						String[] st = s.split("\\s+");
						if (st.length >= 7) {
							BusinessCircle mBusinessCircle = new BusinessCircle();
							mBusinessCircle.businessId = st[0];
							mBusinessCircle.areaId=st[1];
							mBusinessCircle.businessAddress=st[2];
							mBusinessCircle.coordinate_xmin=st[3];
							mBusinessCircle.coordinate_xmax=st[4];
							mBusinessCircle.coordinate_ymin=st[5];
							mBusinessCircle.coordinate_ymax=st[6];
							businessCircle.add(mBusinessCircle);
						} else
							return null;
					}
				} else
					return null;
			}
		} catch (IOException e) {

			e.printStackTrace();
		}
		return businessCircle;
	}
	
	/**
	 * Reads area.txt into Areas rows of area ID, city ID and address, linking each area to a city
	 * through the second token.
	 */
	public static List<Areas> openArea(Context context) {
		BufferedReader bis;
	   List<Areas> area=null;
		AssetManager assertes = context.getAssets();
		area = new ArrayList<Areas>();
		try {
			String s;
			InputStream is;
			File file_file = new File(context.getResources().getString(R.string.myconfig)+"area.txt");
			if(file_file.exists()){
				is= new FileInputStream(file_file);
			}else{
				is = assertes.open("area.txt");
			}
			bis = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			Pattern pattern = Pattern.compile("\\S+");
			Matcher matcher2 = pattern.matcher("");
			matcher = PN.matcher("");
			while (true) {
				s = bis.readLine();
				if (s == null) {
					break;
				}
			
				matcher2.reset(s);
				matcher.reset(s);
				if (matcher2.find()) {

					if (matcher.find()) {
						String[] st = s.split("\\s+");
						if (st.length >= 3) {
							Areas mArea = new Areas();
							mArea.AreaId = st[0];
							mArea.cityId=st[1];
							mArea.AreaAdress=st[2];
							area.add(mArea);
						} else
							return null;
					}
				} else
					return null;
			}
		} catch (IOException e) {

			e.printStackTrace();
		}
		return area;
	}
	/**
	 * Reads advertising.txt into maps keyed id, image, type and params, filled from the first four
	 * tokens of each line.
	 */
	public static List<Map<String,Object>> openAdvertising(Context context) {
		BufferedReader bis; 
		AssetManager assertes = context.getAssets();
		List<Map<String,Object>>  ads = new ArrayList<Map<String,Object>>();
		try {
			String s;
			InputStream is;
			File file_file = new File(context.getResources().getString(R.string.myconfig)+"advertising.txt");
			if(file_file.exists()){
				is= new FileInputStream(file_file);
			}else{
				is = assertes.open("advertising.txt");
			}
			bis = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			Pattern pattern = Pattern.compile("\\S+");
			Matcher matcher2 = pattern.matcher("");
			matcher = PN.matcher("");
			while (true) {
				s = bis.readLine();
				if (s == null) {
					break;
				}
				matcher2.reset(s);
				matcher.reset(s);
				if (matcher2.find()) {
					if (matcher.find()) {
						String[] st = s.split("\\s+");
						if (st.length >= 4) {
							Map<String,Object> map=new HashMap<String, Object>();
							map.put("id",st[0]);
							map.put("image",st[1]);
							map.put("type",st[2]);
							map.put("params",st[3]);
							ads.add(map);
						} else
							return null;
					}
				} else
					return null;
			}
		} catch (IOException e) {

			e.printStackTrace();
		}
		return ads;
	}
	/**
	 * 根据车款ID获取车款
	 * @param carId
	 */
	public static String initdirectory(Context context,String carId) {
		// Builds "brand series" text for a series ID. It first finds the row whose trimmed
		// cDetailID equals the trimmed carId, to get the series name and brand ID. It then scans
		// carbrands.txt for the brand whose digit run equals that brand ID.
		String carFull = "";
		String brandID = "";
		// If carId matches no row, brandID stays empty. A digit run is never empty, so no brand
		// can match, and the result is an empty string.
		openDetailCar(context);
		for (Carseries modle : carDetailList) {
			if (modle.cDetailID.trim().equals(carId.trim())) {
				carFull = modle.csName;
				brandID = modle.cAllID;
				break;
			}
		}
		AssetManager assertes = context.getAssets();
		List<CarModel> listitem = new ArrayList<CarModel>();
		try {
			String s;
			InputStream is;
			File in = new File(context.getResources().getString(R.string.myconfig)+"carbrands.txt");
			if(in.exists()){
				is = new FileInputStream(in);
			}else{
				is=assertes.open("carbrands.txt");
			}
			BufferedReader bis = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			matcher = PN.matcher("");
			Pattern pattern = Pattern.compile("\\S+");
			Matcher matcher2 = pattern.matcher("");
			while (true) {
				s = bis.readLine();
				if (s == null) {
					break;
				}
				matcher2.reset(s);
				// A blank line in the brand file returns an empty string at once, even when a
				// series name was already found.
				if (matcher2.find()) {
					matcher.reset(s.trim());
					if (matcher.find()) {
						String name = s.replace(matcher.group(), "").trim();
						CarModel model = new CarModel();
						model.setName(name);
						model.setImgSrc(matcher.group());
						// For example, carId "1001" finds series "A4" with brand "33"; the brand
						// line "Audi 33" then matches, giving "Audi A4".
						if (model.getImgSrc().equals(brandID)) {
							carFull = model.getName() + " " + carFull;
							return carFull;
						} else
							listitem.add(model);
					}
				} else
					return "";
			}
		} catch (IOException e) {

			e.printStackTrace();
		}
		// Reached when the brand file ends without a match: the result is the series name alone,
		// or empty if no series matched either.
		return carFull;

	}
	
	/**
	 * Reads version.txt into maps keyed key, version, downlink, talklink and updataMesg from the
	 * first five tokens, so the message is a single token.
	 */
	public static List<Map<String,String>> openVersion(Context context) {
		BufferedReader bis; 
		AssetManager assertes = context.getAssets();
		List<Map<String,String>>  version = new ArrayList<Map<String,String>>();
		try {
			String s;
			InputStream is;
			File file_file = new File(context.getResources().getString(R.string.myconfig)+"version.txt");
			if(file_file.exists()){
				is= new FileInputStream(file_file);
			}else{
				is = assertes.open("version.txt");
			}
			bis = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			Pattern pattern = Pattern.compile("\\S+");
			Matcher matcher2 = pattern.matcher("");
			matcher = PN.matcher("");
			while (true) {
				s = bis.readLine();
				if (s == null) {
					break;
				}
				matcher2.reset(s);
				matcher.reset(s);
				if (matcher2.find()) {
					if (matcher.find()) {
						String[] st = s.split("\\s+");
						if (st.length >= 5) {
							Map<String,String> map=new HashMap<String, String>();
							map.put("key",st[0]);
							map.put("version",st[1]);
							map.put("downlink",st[2]);
							map.put("talklink",st[3]);
							map.put("updataMesg", st[4]);
							version.add(map);
						} else
							return null;
					}
				} else
					return null;
			}
		} catch (IOException e) {

			e.printStackTrace();
		}
		return version;
	}
}
