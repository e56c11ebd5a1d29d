package com.valvotra.esign.paas.tech.util;

import com.valvotra.tgtext.util.StringUtil;
import com.valvotra.esign.paas.esign.utils.exception.ErrorsDiscriptor;
import com.valvotra.esign.paas.esign.utils.exception.SuperException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeFormatUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(TimeFormatUtil.class);

    private static final String DEFAULT_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 字符串转换成格式化时间
     *
     * @param value the date-time string
     * @return the date-time object
     */
    public static Date parseDateTime(String value) throws SuperException {
        return parseDateTime(value, DEFAULT_DATE_TIME_FORMAT);
    }

    /**
     * 字符串转换成格式化时间
     *
     * @param value       the date-time string
     * @param patternDate the date time pattern
     * @return the date-time object
     */
    public static Date parseDateTime(String value, String patternDate) throws SuperException {

        SimpleDateFormat format = null;
        if (StringUtil.isNull(value)) {
            return null;
        }

        try {
            format = new SimpleDateFormat(StringUtil.isNull(patternDate) ? DEFAULT_DATE_TIME_FORMAT : patternDate);
            format.setLenient(false); // this is important!
            return format.parse(value);
        } catch (ParseException e) {
            LOGGER.warn("parse date time failed. Value: " + value);
            throw ErrorsDiscriptor.InvalidParameter.e();
        }

    }

    /**
     * 时间转换成默认格式的时间字串 yyyy-MM-dd HH:mm:ss
     *
     * @param date 时间
     * @return 时间字串
     */
    public static String dateTimeToString(Date date) {
        return dateTimeToString(date, DEFAULT_DATE_TIME_FORMAT);
    }

    /**
     * 时间转换成字串
     *
     * @param date           时间
     * @param dateTimeFormat 格式模式
     * @return 指定格式的时间字串
     */
    public static String dateTimeToString(Date date, String dateTimeFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateTimeFormat);
        return sdf.format(date);
    }

}
