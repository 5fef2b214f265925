/*
 * Encodes and decodes the binary payloads exchanged with the server. Position uploads are built
 * and written straight to a TCPSocketConnect, and login, route, step and day-record data are built
 * as byte arrays. Route and day-record arrays are parsed back into entities. Socket messages
 * convert numbers through SocketByteUtil, while route, step and day-record data use ByteUtil, so
 * each layout must be read with the same helper that wrote it. The class holds no fields;
 * getDayRecordInfo reads the 26-byte header that getRecordByDay writes, then hands the trailing
 * records to getRecordListOfDay.
 */
package com.neusoft.gbzyapp.util;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.neusoft.app.socket.TCPSocketConnect;
import com.neusoft.gbzyapp.FusionCode;
import com.neusoft.gbzyapp.entity.DayRecordEntity;
import com.neusoft.gbzyapp.entity.PositionEntity;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.entity.RouteAnalysis;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

public class ByteDataUtil {

	/**
	 * 返回空的位置集合
	 * @param data
	 * @return
	 */
	public List<PositionEntity> getPositionList(byte[] data){
		// The input is never read; the method returns a new empty list whatever data holds.
		List<PositionEntity> mList = new ArrayList<PositionEntity>();
		
		
		return mList;
	}
	
	/**
	 * The protocol number is the first two bytes of a received message; arrays shorter than 2
	 * bytes make arraycopy throw IndexOutOfBoundsException.
	 */
	public static short getProtocolNo(byte[] data){
		byte[] protocoNo = new byte[2];
		System.arraycopy(data, 0, protocoNo, 0, protocoNo.length);
		short mNum = SocketByteUtil.getShort(protocoNo);
		return mNum;
	}
	
	/**
	 * Reads bytes 2 to 5, the 4-byte length that follows the protocol number, so data needs at
	 * least 6 bytes.
	 */
	public static int getDataLength(byte[] data){
		byte[] dataLength = new byte[4];
		System.arraycopy(data, 2, dataLength, 0, dataLength.length);
		int mNum = SocketByteUtil.getInt(dataLength);
		return mNum;
	}
	
	/**
	 * 截取数据
	 * @param data
	 * @param type
	 * @return String类型的data
	 */
	public static String getData(byte[] data,int type){
		byte[] mData = null;
		// Type 0 copies data.length-6 bytes starting at index 6, so it drops the 6-byte header
		// (protocol 2 + length 4). This requires at least 6 bytes. The String is decoded with the
		// platform default charset.
		if(type == 0){
			mData = new byte[data.length - 6];
			System.arraycopy(data, 6, mData, 0, mData.length);
		}else{
			mData = new byte[data.length];
			System.arraycopy(data, 0, mData, 0, mData.length);
		}
		return new String(mData);
	}
	
	/**
	 * 截取double值
	 * @param data
	 * @param start
	 * @return
	 */
	public static double getDouble(byte[] data, int start){
		// Copies 8 bytes from start and decodes them with SocketByteUtil; start + 8 must not
		// exceed data.length.
		byte[] bytes = new byte[8];
		System.arraycopy(data,start, bytes, 0, bytes.length);
		return SocketByteUtil.getDouble(bytes);
	}
	
	public static long getLong(byte[] data, int start){
		// Same 8-byte slice as getDouble, decoded as a long.
		byte[] bytes = new byte[8];
		System.arraycopy(data, start, bytes, 0, bytes.length);
		return SocketByteUtil.getLong(bytes);
	}
	
	public static float getFloat(byte[] data, int start){
		// Only 4 bytes are taken here, matching the float slot used in the position packets.
		byte[] bytes = new byte[4];
		System.arraycopy(data,start, bytes, 0, bytes.length);
		return SocketByteUtil.getFloat(bytes);
	}
	
	
/*
 * ========服务器交互部分=================
 */
	
	/**
	 * 上传未成功的位置信息
	 * @param mList
	 * @param socket
	 */
	public static TCPSocketConnect getNoUploadPosition(List<PositionEntity> mList,TCPSocketConnect socket){
		/*
		 * ===================补充位置点
		 * 协议号 2Byte + 点数 4Byte
		 * 每个点：纬度 8Byte + 经度 8Byte + 时间戳 8Byte + 速度 4Byte(浮点型) + 精度 1Byte(赋值为0)
		 */
		byte[] dataContent  = new byte[6+29 * mList.size()];
		
		// The array is 6 header bytes plus 29 per point, so 3 points give 93 bytes. The protocol
		// number 2 goes at offset 0 and the point count at offset 2. An empty list sends just the
		// 6-byte header with count 0.
		short sNum = (short) 2;
		System.arraycopy(SocketByteUtil.getBytes(sNum), 0, dataContent, 0, 2);
		System.arraycopy(SocketByteUtil.getBytes(mList.size()), 0, dataContent, 2, 4);
		
		double d = 0;
		long l = 0;
		float f = 0;
		// Each point fills 29 bytes from pos: latitude, longitude at +8, timestamp at +16, speed
		// at +24 and the accuracy byte at +28. The second point therefore starts at 35.
		int pos = 6;//当前点在数组中的起始位置
		for(PositionEntity entity:mList){
			d = entity.getLatitude();
			System.arraycopy(SocketByteUtil.getBytes(d), 0, dataContent, pos, 8);
			
			d = entity.getLongitutde();
			System.arraycopy(SocketByteUtil.getBytes(d), 0, dataContent, pos + 8, 8);
			
			l = entity.getUpdateTime();
			System.arraycopy(SocketByteUtil.getBytes(l), 0, dataContent, pos + 16, 8);
			
			// Speed is narrowed to float to fit its 4-byte slot.
			f = (float)entity.getSpide();
			System.arraycopy(SocketByteUtil.getBytes(f), 0, dataContent, pos + 24, 4);
			
			// A new byte array is already zero; this writes the trailing accuracy byte as 0.
			byte[] zero = new byte[1];
			zero[0] = 0;
			System.arraycopy(zero, 0, dataContent, pos + 28, 1);
			pos += 29;
		}
		LogUtil.e("getNoUploadPosition", mList.size()+"-------");
		// The whole packet goes out in one write, and the same socket is returned to the caller.
		socket.write(dataContent);
		return socket;
	}
	
	/**
	 * 登陆请求---格式：
	 * 协议号 + userId + 密码长度 + 密码 + AppName长度 + AppName + 客户端最小版本号
	 * short + long + int + String + int + String + long
	 * @return
	 */
	public static byte[] getDataLogin(long userId,String password){
		/*
		 * 1、协议号 2Byte
		 * 2、用户ID 8Byte
		 * 3、密码长度 4Byte
		 * 4、密码 不定长
		 * 5、app名称长度 4Byte
		 * 6、app名称 不定长
		 * 7、客户端版本 8Byte
		 */
		
		short protocolId = (short)8;//协议号
		FusionCode.getInstance();
		String appName = "00100402_1.0.6";//app名称
		long appMinVersion = 0L;//客户端版本
		System.out.println(password.length() +14+ appName.length() + 8);
		// The total uses the encoded byte lengths of password and appName. For example, a 6-byte
		// password and a 14-byte app name give 2+8+4+6+4+14+8 = 46 bytes.
		int count = 2 + 8 + 4 + SocketByteUtil.getBytes(password).length + 4 + SocketByteUtil.getBytes(appName).length + 8;
		byte[] dataContent =new byte[count];
		//拼接各部分byte数组
		//协议号
		System.arraycopy(SocketByteUtil.getBytes(protocolId), 0, dataContent, 0, 2);
		//用户名
		System.arraycopy(SocketByteUtil.getBytes(userId), 0, dataContent, 2, 8);
		//密码长度
		System.arraycopy(SocketByteUtil.getBytes(password.length()), 0, dataContent, 10, 4);
		//密码
		System.arraycopy(SocketByteUtil.getBytes(password), 0, dataContent,10+4,SocketByteUtil.getBytes(password).length);
		//app名称长度
		System.arraycopy(SocketByteUtil.getBytes(appName.length()), 0, dataContent, 10+4+password.length(), 4);
		//app名称
		System.arraycopy(SocketByteUtil.getBytes(appName), 0, dataContent, 10+4+password.length()+4, SocketByteUtil.getBytes(appName).length);
		//客户端版本
		System.arraycopy(SocketByteUtil.getBytes(appMinVersion), 0, dataContent, 10+4+password.length()+appName.length()+4, 8);
		
		// Nothing is sent here; the caller must write the returned bytes itself.
		return dataContent;
	}
	/**
	 * 上传最后一次的位置信息
	 * @param entity
	 * @param socket
	 * @return
	 */
	public static TCPSocketConnect upLoadLastPosition(PositionEntity entity,TCPSocketConnect socket){
		//协议号 2Byte + 纬度 8Byte + 经度 8Byte + 时间戳 8Byte + 速度 4Byte(浮点型) + 精度 1Byte(赋值为0)
		byte[] dataContent  = new byte[31];
		// Uses the same per-point layout as getNoUploadPosition but with protocol 1 and no count
		// field. Offsets are 0, 2, 10, 18, 26 and 30, for 31 bytes in total.
		short protocolId = 1;
		System.arraycopy(SocketByteUtil.getBytes(protocolId), 0, dataContent, 0, 2);
		
		double d = 0;
		long l = 0;
		float f = 0;
		
		d = entity.getLatitude();
		System.arraycopy(SocketByteUtil.getBytes(d), 0, dataContent, 2, 8);
		d = entity.getLongitutde();
		System.arraycopy(SocketByteUtil.getBytes(d), 0, dataContent, 10, 8);
		l = entity.getUpdateTime();
		System.arraycopy(SocketByteUtil.getBytes(l), 0, dataContent, 18, 8);
		f = (float)entity.getSpide();
		System.arraycopy(SocketByteUtil.getBytes(f), 0, dataContent, 26, 4);
		
		byte[] zero = new byte[1];
		zero[0] = 0;
		System.arraycopy(zero, 0, dataContent, 30, 1);
		
		// The packet is written immediately, and the socket is returned for further use.
		socket.write(dataContent);
		return socket;
	}
	
	
	/**
	 * 备份用户的行动路线
	 */
	public static byte[] getDataRoute(List<PositionEntity> mList){
		byte[] dataContent;
		// The buffer starts with capacity 0 and grows on each append.
		ByteArrayBuffer buffer = new ByteArrayBuffer(0);
		for(PositionEntity entity:mList){
			// Coordinates are scaled to millionths of a degree and truncated toward zero, so
			// 39.9042 becomes 39904200.
			double d = entity.getLatitude()*1E6;
			int sTem = (int) d;
			byte[] temp = ByteUtil.getBytes(sTem);
			buffer.append(temp, 0, 4);
			
			d = entity.getLongitutde()*1E6;
			sTem = (int) d;
			temp = ByteUtil.getBytes(sTem);
			buffer.append(temp, 0, 4);
			
			// Milliseconds become seconds before the int cast, so 1500000000123 ms is stored as
			// 1500000000.
			long l = entity.getUpdateTime()/1000;
			int k = (int) l;
			temp = ByteUtil.getBytes(k);
			buffer.append(temp, 0, 4);
		}
		// Each point adds 12 bytes, and an empty list yields an empty array. getRouteLatLng and
		// getRoutePosition read this same layout.
		dataContent = buffer.toByteArray();
		return dataContent;
	}
	
	/**
	 * 获取轨迹的点的信息
	 * 返回值为从服务器端获取的byte数组，
	 * 其中一个点的数据格式为：
	 * 纬度（1E-6）+ 经度（1E-6）+ 时间（）
	 * 这三个参数分别占用int型数据的长度
	 * @param mData
	 * @return
	 */
	public static List<LatLng> getRouteLatLng(byte[] mData){
		
		// Any length that is not a multiple of 12 returns null; an empty array returns an empty
		// list.
		if(mData.length%12 == 0){
			List<LatLng> mList = new ArrayList<LatLng>();
			int num = mData.length / 12;
			for(int i = 0;i<num;i++){
				byte[] lat1 = new byte[]{mData[i*12+0],mData[i*12+1],mData[i*12+2],mData[i*12+3]};
				int lat1Int = ByteUtil.getInt(lat1);
				// Dividing by 1E6 undoes the scaling applied in getDataRoute.
				double lat1Dou = (double)lat1Int/1E6;
				
				byte[] lng1 = new byte[]{mData[i*12+4],mData[i*12+5],mData[i*12+6],mData[i*12+7]};
				int lng1Int = ByteUtil.getInt(lng1);
				double lng1Dou = (double)lng1Int/1E6;
				
				LatLng mLatLng = new LatLng(lat1Dou, lng1Dou);
				
				byte[] timeTemp = new byte[]{mData[i*12+8],mData[i*12+9],mData[i*12+10],mData[i*12+11]};
				// The time field is decoded only for the log line below; it is not stored in the
				// result.
				int time = ByteUtil.getInt(timeTemp);
				
				mList.add(mLatLng);
				// Exactly one point is added per pass, so index i is the current point. The logged
				// distance is to the previous point.
				if(i>0){
					LogUtil.e("getRouteLatLng", "-------distance-->>>"+AMapUtils.calculateLineDistance(mList.get(i), mList.get(i-1))+"--------->>>"+time);
				}
			}
			return mList;
		}else{
			return null;
		}
	}
	
	
	/**
	 * 获取轨迹的点的动态信息
	 * 返回值为从服务器端获取的byte数组，
	 * 其中一个点的数据格式为：
	 * 纬度（1E-6）+ 经度（1E-6）+ 时间（）
	 * 这三个参数分别占用int型数据的长度
	 * @param mData
	 * @return
	 */
	public static ArrayList<PositionEntity> getRoutePosition(byte[] mData){
		
		if(mData.length%12 == 0){
			ArrayList<PositionEntity> mList = new ArrayList<PositionEntity>();
			
			int num = mData.length / 12;
			// The first point's time is the base that every point's time is reduced by.
			int firstTime = 0;  
			if(num > 0){//获得第一个点的时间---之后所有点的时间均减去该时间
				byte[] timeTemp = new byte[]{mData[8],mData[9],mData[10],mData[11]};
				firstTime = ByteUtil.getInt(timeTemp);
			}
			
			for(int i = 0;i<num;i++){
				byte[] lat1 = new byte[]{mData[i*12+0],mData[i*12+1],mData[i*12+2],mData[i*12+3]};
				int lat1Int = ByteUtil.getInt(lat1);
				double lat1Dou = (double)lat1Int/1E6;
				
				byte[] lng1 = new byte[]{mData[i*12+4],mData[i*12+5],mData[i*12+6],mData[i*12+7]};
				int lng1Int = ByteUtil.getInt(lng1);
				double lng1Dou = (double)lng1Int/1E6;
				
				PositionEntity mLatLng = new PositionEntity();
				mLatLng.setLatitude(lat1Dou); mLatLng.setLongitutde(lng1Dou);
				
				byte[] timeTemp = new byte[]{mData[i*12+8],mData[i*12+9],mData[i*12+10],mData[i*12+11]};
				int time = ByteUtil.getInt(timeTemp);
				// Times become offsets from the first point in the units the array carries, so
				// stored values 1000 and 1030 become 0 and 30.
				mLatLng.setUpdateTime(time - firstTime);
				
				mList.add(mLatLng);
			}
			return mList;
		}else{
			return null;
		}
	}
	
	/**
	 * 获取轨迹的第一个点的时间起始值
	 * @param mData
	 * @return
	 */
	public static int getSP(byte[] mData){
		int firstTime = 0;
		
		// Applies the same 12-byte alignment rule as getRoutePosition; misaligned or empty input
		// returns 0.
		if(mData.length%12 == 0){
			ArrayList<PositionEntity> mList = new ArrayList<PositionEntity>();
			
			int num = mData.length / 12;
			 if(num > 0){//获得第一个点的时间---之后所有点的时间均减去该时间
				byte[] timeTemp = new byte[]{mData[8],mData[9],mData[10],mData[11]};
				firstTime = ByteUtil.getInt(timeTemp);
			}
		}
		return firstTime;
	}
	
	
	
	/**
	 * 获取日行走动态信息中的时间起始值
	 * @param data
	 * @return
	 */
	public static long getStepStartTime(byte[] data){
		// Needs more than 8 bytes, so an 8-byte array with no step bytes returns 0. The first 8
		// bytes are the start time that getDataStep writes.
		if(data.length > 8){
			byte[] stepStartTime = new byte[]{data[0],data[1],data[2],data[3],data[4],data[5],data[6],data[7]};
			long time = ByteUtil.getLong(stepStartTime);
			return DateUtil.getSecondWithMS(time);
		}else{
			return 0;
		}
	}
	
	/**
	 * 将日行走动态信息中的动态量提取出来
	 * @param data
	 * @return
	 */
	public static List<Integer> getStepList(byte[] data){
		List<Integer> mList = new ArrayList<Integer>();
		
		if(data.length > 8){
			// Each byte after the 8-byte header is one step increment. Java bytes are signed, so
			// values come back in the range -128 to 127.
			for(int i = 8;i<data.length;i++){
				byte stepByte = data[i];
				int sTemp = (int)stepByte;
				mList.add(sTemp);
				LogUtil.e("getStepList", "--step-->"+ sTemp);
			}
			return mList;
		}else{
			return mList;
		}
	}
	
	/**
	 * 获取步行信息中的步数的字节数组
	 * @param mList  ---分析点列表
	 * @param time ---起始时间
	 * @param costTime ---起始时间点到当前时间的时间差值
	 * @param stepCount  --从起始时间到现在为止的步数
	 * @return
	 */
	public static byte[] getDataStep(List<RouteAnalysis> mList,long time,int costTime,int stepCount){
		ByteArrayBuffer buffer = new ByteArrayBuffer(0);
		// The 8-byte start time is written first; getStepStartTime and getStepList expect this
		// header.
		buffer.append(ByteUtil.getBytes(time), 0, 8);
		//遍历mList，计算每段的步数增量（最大127）
		int count = 0;
		for(int i =0;i<mList.size();i++){
			RouteAnalysis ra = mList.get(i);
			
			int mStep;
			// The first entry contributes its absolute step count, and later entries contribute
			// the difference from the previous one. For example, steps 40, 100 and 300 give 40, 60
			// and 200.
			if(i == 0){
				mStep = ra.getStep();
			}else{
				mStep = ra.getStep()-mList.get(i-1).getStep();
			}
			// Each increment must fit one byte, so values above 127 are capped; in the example
			// above, 200 is stored as 127.
			if(mStep > 127){
				mStep = 127;
			}
			buffer.append((byte)mStep);
			// count sums the capped values, so steps lost to capping remain in stepCount - count.
			count += mStep;
			LogUtil.e("getDataStep", "--step-->"+mStep);
		}
		//时间差不是30的整数倍时补上剩余步数
		if(costTime%30 != 0){
			if(stepCount - count > 0){
				buffer.append((byte)(stepCount - count));
				LogUtil.e("getDataStep", "--step-->"+(stepCount - count));
			}else{
				// ByteArrayBuffer.append(int) appends a single byte.
				buffer.append(0);
				LogUtil.e("getDataStep", "--step-->"+(stepCount - count));
			}
		}
		
		
		LogUtil.e("getDataStep", "--length-->"+buffer.length());
		return buffer.toByteArray();
	}
	
	 /**
     * 将一日内的有效步数、卡路里、里程和每条运动记录拼接成日纪录
     * @param list---当天的所有纪录
     * @param goal---当前的运动目标
     * @return
     */
    public static DayRecordEntity getRecordByDay(List<RecordEntity> list,double goal){
    	//取出该list里的有效步数,卡路里，里程数,除单日记录外的字节数组
    	int dayStepCount = 0;
    	// Totals add up every record whatever its type. time ends as the date of the last record,
    	// and stays 0 for an empty list.
    	double daycalorCount = 0;
    	double dayMileageCount = 0;
    	ByteArrayBuffer buffer = new ByteArrayBuffer(0);
    	long time = 0;
    	for(RecordEntity entity:list){
    		dayStepCount += entity.getStep();
    		daycalorCount += entity.getCalori();
    		dayMileageCount += entity.getMileage();
    		time = entity.getDate();
    		int type = entity.getType();
    		// Each known type is written as a type byte followed by its fields. Types not listed
    		// add to the totals but write no bytes.
    		switch (type) {
    		//运动记录
			case 1:
					// Type 1 takes 37 bytes: type, start, end, route id, steps, mileage and
					// calories. getRecordListOfDay advances by the same amount.
					buffer.append((byte)entity.getType());
					//时间戳
					buffer.append(ByteUtil.getBytes(entity.getStartTime()), 0, 8);
					buffer.append(ByteUtil.getBytes(entity.getEndTime()), 0, 8);
					//记录编号--可能为字符串，需要转换为long型
					try {
						// The route id is parsed as a long. If parsing fails, the first 8 bytes
						// that ByteUtil produces for the string are used instead.
						buffer.append(ByteUtil.getBytes(Long.parseLong(entity.getRouteId())), 0, 8);
					} catch (Exception e) {
						buffer.append(ByteUtil.getBytes(entity.getRouteId()), 0, 8);
						e.printStackTrace();
					}
					//运动步数
					buffer.append(ByteUtil.getBytes(entity.getStep()), 0, 4);
					//里程
					buffer.append(ByteUtil.getBytes((int)(entity.getMileage())), 0, 4);
					//卡路里
					buffer.append(ByteUtil.getBytes((int)(entity.getCalori())), 0, 4);
				break;
			//水平移动
			case 2:
				// Type 2 takes 25 bytes: type, start time, latitude and longitude as 8-byte
				// doubles.
				buffer.append((byte)entity.getType());
				buffer.append(ByteUtil.getBytes(entity.getStartTime()), 0, 8);
				buffer.append(ByteUtil.getBytes(entity.getLatitude()), 0, 8);
				buffer.append(ByteUtil.getBytes(entity.getLongitude()), 0, 8);
				break;
			//静止
			case 3:
				// Type 3 takes 25 bytes: type, start, end, steps and calories.
				buffer.append((byte)entity.getType());
				//时间戳
				buffer.append(ByteUtil.getBytes(entity.getStartTime()), 0, 8);
				buffer.append(ByteUtil.getBytes(entity.getEndTime()), 0, 8);
				//静坐步数
				buffer.append(ByteUtil.getBytes(entity.getStep()), 0, 4);
				//卡路里
				buffer.append(ByteUtil.getBytes((int)(entity.getCalori())), 0, 4);
				break;
			//其他类型记录
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
				// Types 11 to 19 share one 21-byte layout: type, start, end and calories.
				buffer.append((byte)entity.getType());
				//开始时间----时间戳
				buffer.append(ByteUtil.getBytes(entity.getStartTime()), 0, 8);
				buffer.append(ByteUtil.getBytes(entity.getEndTime()), 0, 8);
				//卡路里
				buffer.append(ByteUtil.getBytes((int)(entity.getCalori())), 0, 4);
				break;
				
			//体重
			case 10:
				// Type 10 takes 13 bytes, with the weight truncated to an int.
				buffer.append((byte)entity.getType());
				//时间戳
				buffer.append(ByteUtil.getBytes(entity.getStartTime()), 0, 8);
				buffer.append(ByteUtil.getBytes((int)entity.getWeight()), 0, 4);
				break;

			default:
				break;
			}
    	}
    	
    	// The entity fields repeat the header values written into buffer1 below.
    	DayRecordEntity mRecord = new DayRecordEntity();
    	mRecord.setVersion((short)1);
    	mRecord.setDate(time);
    	mRecord.setCaloris((int)daycalorCount);
    	mRecord.setMileage((int)dayMileageCount);
    	mRecord.setStepCount(dayStepCount);
    	mRecord.setGoal((int)goal);
    	
    	//将上述获得的数据拼接成data
    	ByteArrayBuffer buffer1 = new ByteArrayBuffer(0);
    	
    	// The header is 26 bytes: version 2, date 8, then steps, calories, mileage and goal at 4
    	// bytes each. The per-record bytes follow. getDayRecordInfo reads these same offsets.
    	buffer1.append(ByteUtil.getBytes((short)1), 0, 2);
    	buffer1.append(ByteUtil.getBytes(time), 0, 8);
    	buffer1.append(ByteUtil.getBytes(dayStepCount), 0, 4);
    	buffer1.append(ByteUtil.getBytes((int)daycalorCount), 0, 4);
    	buffer1.append(ByteUtil.getBytes((int)dayMileageCount), 0, 4);
    	buffer1.append(ByteUtil.getBytes((int)goal), 0, 4);
    	buffer1.append(buffer.toByteArray(), 0, buffer.length());
    	
    	mRecord.setData(buffer1.toByteArray());
    	
    	return mRecord;
    }
    
    /**
     * 解析日数据中的记录列表
     * @param des---日数据
     * @return
     */
    public static List<RecordEntity> getRecordListOfDay(byte[] des){
    	
    	List<RecordEntity> list = new ArrayList<RecordEntity>();
    	// Only arrays longer than the 26-byte header can hold records; exactly 26 bytes yields an
    	// empty list.
    	if(des.length > 26){
    		// currpos points one byte before each record, so the type is read at currpos+1 and the
    		// first type sits at index 26.
    		int currpos = 25;
    		while(currpos < des.length-1){
    			//从第27个字节开始
    			RecordEntity mRecord = new RecordEntity();
    			
    			// The type byte is signed, so values above 127 become negative and fall to the
    			// default case.
    			int type = des[currpos+1];
    			int startP;
    			int length;
    			switch (type) {
    			//运动记录
    			case 1:
    					// A type-1 record occupies currpos+1 through currpos+37. If it would run
    					// past the end, parsing stops and the partial record is dropped. A 63-byte
    					// array (26 + 37) parses one record, reaches currpos 62 and exits the
    					// loop.
    					if(currpos + 38 > des.length){
    						currpos = des.length;
    						break;
    					}
    					mRecord.setType(des[currpos+1]);
    					//时间戳
    					startP = currpos + 2;
    					length = 8;
    					mRecord.setStartTime(ByteUtil.getLong(byteArrayCopy(des, startP, length)));
    					startP = currpos + 10;
    					length = 8;
    					mRecord.setEndTime(ByteUtil.getLong(byteArrayCopy(des, startP, length)));
    					//记录编号
						startP = currpos + 18;
						length = 8;
						mRecord.setRouteId(String.valueOf(ByteUtil.getLong(byteArrayCopy(des, startP, length))));
						//运动步数
						startP = currpos + 26;
						length = 4;
						mRecord.setStep(ByteUtil.getInt(byteArrayCopy(des, startP, length)));
						//里程
						startP = currpos + 30;
						length = 4;
						mRecord.setMileage(ByteUtil.getInt(byteArrayCopy(des, startP, length)));
						//卡路里
						startP = currpos + 34;
						length = 4;
						mRecord.setCalori(ByteUtil.getInt(byteArrayCopy(des, startP, length)));
						// Advancing by the record size leaves currpos one byte before the next
						// type.
						currpos += 37;
						list.add(mRecord);//添加数据到list
					break;
				//水平移动
				case 2:
					// Types 2 and 3 need 25 bytes after currpos, so the array must reach
					// currpos+26.
					if(currpos + 26 > des.length){
						currpos = des.length;
						break;
					}
					mRecord.setType(des[currpos+1]);
					//时间戳
					startP = currpos + 2;
					length = 8;
					mRecord.setStartTime(ByteUtil.getLong(byteArrayCopy(des, startP, length)));
					//纬度
					startP = currpos + 10;
					length = 8;
					mRecord.setLatitude(ByteUtil.getDouble(byteArrayCopy(des, startP, length)));
					//经度
					startP = currpos + 18;
					length = 8;
					mRecord.setLongitude(ByteUtil.getDouble(byteArrayCopy(des, startP, length)));
					currpos += 25;
					list.add(mRecord);//添加数据到list
					break;
				//静止--type + 8 + 8 + 4 + 4
				case 3:
					if(currpos + 26 > des.length){
						currpos = des.length;
						break;
					}
					mRecord.setType(des[currpos+1]);
					//时间戳
					startP = currpos + 2;
					length = 8;
					mRecord.setStartTime(ByteUtil.getLong(byteArrayCopy(des, startP, length)));
					startP = currpos + 10;
					length = 8;
					mRecord.setEndTime(ByteUtil.getLong(byteArrayCopy(des, startP, length)));
					//静坐步数
					startP = currpos + 18;
					length = 4;
					mRecord.setStep(ByteUtil.getInt(byteArrayCopy(des, startP, length)));
					//卡路里
					startP = currpos + 22;
					length = 4;
					mRecord.setCalori(ByteUtil.getInt(byteArrayCopy(des, startP, length)));
					currpos += 25;
					list.add(mRecord);//添加数据到list
					break;
				//其他类型记录
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
					// Types 11 to 19 need 21 bytes after currpos.
					if(currpos + 22 > des.length){
						currpos = des.length;
						break;
					}
					mRecord.setType(des[currpos+1]);
					//开始时间
					startP = currpos + 2;
					length = 8;
					mRecord.setStartTime(ByteUtil.getLong(byteArrayCopy(des, startP, length)));
					//结束时间
					startP = currpos + 10;
					length = 8;
					mRecord.setEndTime(ByteUtil.getLong(byteArrayCopy(des, startP, length)));
					//卡路里
					startP = currpos + 18;
					length = 4;
					mRecord.setCalori(ByteUtil.getInt(byteArrayCopy(des, startP, length)));
					currpos += 21;
					list.add(mRecord);//添加数据到list
					break;
				//体重
				case 10:
					// Type 10 needs 13 bytes after currpos.
					if(currpos + 14 > des.length){
						currpos = des.length;
						break;
					}
					mRecord.setType(des[currpos+1]);
					//时间戳
					startP = currpos + 2;
					length = 8;
					mRecord.setStartTime(ByteUtil.getLong(byteArrayCopy(des, startP, length)));
					startP = currpos + 10;
					length = 4;
					mRecord.setWeight(ByteUtil.getInt(byteArrayCopy(des, startP, length)));
					currpos += 13;
					list.add(mRecord);//添加数据到list
					break;
				// Type 4 and any unknown type end parsing, and any records after it are not read.
				case 4:
					currpos = des.length;
					break;

				default:
					currpos = des.length;
					break;
				}
    		}
    		return list;
    	}else{
    		return list;
    	}
    	
    }
    /***
     * 截取数组中的子数组
     * @param resouce
     * @param startP
     * @param length
     * @return
     */
    public static byte[] byteArrayCopy(byte[] resouce,int startP,int length){
    	// Copies length bytes starting at startP; ByteArrayBuffer.append throws
    	// IndexOutOfBoundsException if that range lies outside the array.
    	ByteArrayBuffer buffer = new ByteArrayBuffer(length);
		buffer.append(resouce, startP, length);
		return buffer.toByteArray();
    }

    /**
     * 解析日数据---格式version(2Byte)+date(8Byte)+步数(4Byte)+卡路里(4Byte)+里程(4Byte)+目标(4Byte)+各条纪录
     * @param des
     * @return
     */
    public static DayRecordEntity getDayRecordInfo(byte[] des){
    	DayRecordEntity dayRecord = new DayRecordEntity();
			 
    	// Header fields are set only when all 26 bytes are present; otherwise they keep the
    	// entity's defaults.
    	if(des.length >= 26){//判断数据结构是否完整--长度不能小于26
    		int startP;
    		int length;
    		
    			//获取版本号
    			startP = 0;
    			length = 2;
    			dayRecord.setVersion(ByteUtil.getShort(byteArrayCopy(des, startP, length)));
    			
    			//获取singleData
    			//date
    			startP = 2;
    			length = 8;
    			dayRecord.setDate(ByteUtil.getLong(byteArrayCopy(des, startP, length)));
    			
    			//stepCount
    			startP = 10;
    			length = 4;
    			dayRecord.setStepCount(ByteUtil.getInt(byteArrayCopy(des, startP, length)));
    			//caloris
    			startP = 14;
    			length = 4;
    			dayRecord.setCaloris(ByteUtil.getInt(byteArrayCopy(des, startP, length)));
    			//Mileage
    			startP = 18;
    			length = 4;
    			dayRecord.setMileage(ByteUtil.getInt(byteArrayCopy(des, startP, length)));
    			//目标
    			startP = 22;
    			length = 4;
    			dayRecord.setGoal(ByteUtil.getInt(byteArrayCopy(des, startP, length)));
    		}
    	// The record list is parsed in every case; getRecordListOfDay returns an empty list for 26
    	// bytes or fewer.
    	dayRecord.setRecordList(getRecordListOfDay(des));
    	// The raw input is kept as the entity's data alongside the parsed fields.
    	dayRecord.setData(des);
    	return dayRecord;
	}
    /**
     * 获取无任何记录的日纪录
     * @param dayRecord
     */
    public static DayRecordEntity getDayRecordEntityWithNoData(DayRecordEntity dayRecord){
    	// Builds only the 26-byte header: version 1, the entity's date, and zero steps, calories,
    	// mileage and goal. With no record bytes, getRecordListOfDay would return an empty list
    	// for it.
    	ByteArrayBuffer buffer = new ByteArrayBuffer(0);

		//单日纪录
		//version
		buffer.append(ByteUtil.getBytes((short)1), 0, 2);
		//date
		buffer.append(ByteUtil.getBytes(dayRecord.getDate()), 0, 8);
		//stepCount
		buffer.append(ByteUtil.getBytes(0), 0, 4);
		//caloris
		buffer.append(ByteUtil.getBytes(0), 0, 4);
		//Mileage
		buffer.append(ByteUtil.getBytes(0), 0, 4);
		//目标
		buffer.append(ByteUtil.getBytes(0), 0, 4);
		
		// Only the data field is set; the other fields are left as they were and the same instance
		// is returned.
		dayRecord.setData(buffer.toByteArray());
    	return dayRecord;
    }
}
