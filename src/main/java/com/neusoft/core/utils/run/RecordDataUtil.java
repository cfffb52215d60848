/*
 * Folds a day's Record rows into one DayRecord holding totals for steps, calories, mileage and
 * duration, plus a byte blob. The blob is a 26-byte header followed by one entry per record, laid
 * out by record type in list order. Records of type 0x2711 also feed a separate step cache,
 * converted to extra calories via CaloriUtil.getWalkCalori and extra mileage at 0.3 per step.
 */
package com.neusoft.core.utils.run;

import com.neusoft.core.db.dao.DayRecord;
import com.neusoft.core.db.dao.Record;
import com.neusoft.core.utils.ByteUtil;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;

import java.util.List;

public class RecordDataUtil {

	public static DayRecord getRecordByDay(List<Record> records, double gole) {
		ByteArrayBuffer buffer = new ByteArrayBuffer(0);
		int allStep = 0;
		double allCalori = 0;
		double allMileage = 0;
		long datetime = 0;
		int cacheSteps = 0;
		int totalTime = 0;

		for (Record record : records) {
			allStep += record.getStep();
			allCalori += record.getCalori();
			allMileage += record.getMileage();
			// The date of the last record wins; an empty list leaves date 0 and a header with zero
			// totals.
			datetime = record.getDate();
			// The compound assignment narrows each long duration to int.
			totalTime += record.getEndTime() - record.getStartTime();

			switch (record.getType()) {
			// 跑步
			case 0x01: {
				// A run entry is 1 + 8 + 8 + 8 + 4 + 4 + 4 = 37 bytes: type, start, end, route id,
				// steps, mileage and calories.
				buffer.append((byte) record.getType());
				buffer.append(ByteUtil.writeLong(record.getStartTime()), 0, 8);
				buffer.append(ByteUtil.writeLong(record.getEndTime()), 0, 8);

				try {
					// A route id that fails to parse as a long is written as 0, so the entry keeps
					// its fixed size.
					buffer.append(ByteUtil.writeLong(Long.parseLong(record.getRouteId())), 0, 8); // 路线ID
				} catch (Exception e) {
					buffer.append(ByteUtil.writeLong(0), 0, 8);
					e.printStackTrace();
				}

				buffer.append(ByteUtil.writeInt(record.getStep()), 0, 4);
				buffer.append(ByteUtil.writeInt((int) record.getMileage()), 0, 4);
				buffer.append(ByteUtil.writeInt(record.getCalori()), 0, 4);
				break;
			}
			// Type 0x02 is 25 bytes: type, start time, then latitude and longitude as doubles.
			case 0x02: {
				buffer.append((byte) record.getType());
				buffer.append(ByteUtil.writeLong(record.getStartTime()), 0, 8);
				buffer.append(ByteUtil.writeDouble(record.getLatitude()), 0, 8);
				buffer.append(ByteUtil.writeDouble(record.getLongitude()), 0, 8);
				break;
			}
			// 通用运动
			case 0x03: {
				// 25 bytes: type, start, end, steps and calories.
				buffer.append((byte) record.getType());
				buffer.append(ByteUtil.writeLong(record.getStartTime()), 0, 8);
				buffer.append(ByteUtil.writeLong(record.getEndTime()), 0, 8);
				buffer.append(ByteUtil.writeInt(record.getStep()), 0, 4);
				buffer.append(ByteUtil.writeInt(record.getCalori()), 0, 4);
				break;
			}
			// 添加体重
			case 0x10: {
				// 13 bytes; the weight is truncated to int.
				buffer.append((byte) record.getType());
				buffer.append(ByteUtil.writeLong(record.getStartTime()), 0, 8);
				buffer.append(ByteUtil.writeInt((int) record.getWeight()), 0, 4);
				break;
			}
			// 添加特殊运动
			case 0x11:
			case 0x12:
			case 0x13:
			case 0x14:
			case 0x15:
			case 0x16:
			case 0x17:
			case 0x18:
			case 0x19: {
				// 21 bytes: type, start, end and calories.
				buffer.append((byte) record.getType());
				buffer.append(ByteUtil.writeLong(record.getStartTime()), 0, 8);
				buffer.append(ByteUtil.writeLong(record.getEndTime()), 0, 8);
				buffer.append(ByteUtil.writeInt(record.getCalori()), 0, 4);
				break;
			}
			case 0x30: {
				// 25 bytes: type, start, end, truncated mileage and calories.
				buffer.append((byte) record.getType());
				buffer.append(ByteUtil.writeLong(record.getStartTime()), 0, 8);
				buffer.append(ByteUtil.writeLong(record.getEndTime()), 0, 8);
				buffer.append(ByteUtil.writeInt((int) record.getMileage()), 0, 4);
				buffer.append(ByteUtil.writeInt(record.getCalori()), 0, 4);
				break;
			}
			// 只累计步数，不写入明细
			case 0x2711: {
				// Types not listed here write no entry but still count in the totals above.
				cacheSteps += record.getStep();
				break;
			}
			}
		}

		DayRecord dayRecord = new DayRecord();
		dayRecord.setVersion((short) 0x0001);
		dayRecord.setDate(datetime);
		dayRecord.setCaloris((int) allCalori + CaloriUtil.getWalkCalori(cacheSteps));
		// The cast applies only to allMileage. Example: 1234.7 and 1000 cached steps give 1234 +
		// 300.0 = 1534.0.
		dayRecord.setMileage((int) allMileage + cacheSteps * 0.3);
		dayRecord.setStep(allStep + cacheSteps);
		dayRecord.setGoal((int) gole);
		dayRecord.setTotalTime(totalTime);

		ByteArrayBuffer temp = new ByteArrayBuffer(0);
		// Header is 2 + 8 + 4 + 4 + 4 + 4 = 26 bytes: version, date, steps, calories, mileage and
		// goal, then all entries appended in order.
		temp.append(ByteUtil.writeShort((short) 0x0001), 0, 2);
		temp.append(ByteUtil.writeLong(datetime), 0, 8);
		temp.append(ByteUtil.writeInt(dayRecord.getStep()), 0, 4);// 运动总步数
		temp.append(ByteUtil.writeInt(dayRecord.getCaloris()), 0, 4);
		temp.append(ByteUtil.writeInt((int) dayRecord.getMileage()), 0, 4);
		temp.append(ByteUtil.writeInt((int) gole), 0, 4);
		temp.append(buffer.toByteArray(), 0, buffer.length());
		// 组合的byte
		byte[] data = temp.toByteArray();

		dayRecord.setData(data);

		return dayRecord;

	}
}
