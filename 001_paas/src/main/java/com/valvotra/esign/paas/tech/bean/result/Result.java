package com.valvotra.esign.paas.tech.bean.result;

import com.valvotra.esign.paas.esign.utils.bean.IResult;
import com.valvotra.esign.paas.tech.constant.ErrorCode;

/**
 * 基础结果类
 * 错误码 和 errShow 错误显示标志
 *errShow:
 *  boolean type property representing whether the message is user visible or not ,
 *  for example: true, if the msg will be displayed
 */
public class Result implements IResult {
  /**
   * 错误码
   */
  private int errCode;

  /**
   * 错误展示标记
   */
  private boolean errShow;

  /**
   * 错误信息
   */
  private String  msg;
  /** Default constructor */
  public Result() {
    // A new result starts at errCode 0, errShow false and msg "成功". Subclass constructors without
    // a Result argument start here too.
    this.errCode = 0;
    this.errShow = false;
    this.msg = "成功";
  }
    /** Copy constructor */
  public Result(Result result) {
    // Copies the three status fields. A null result throws NullPointerException.
    this.setErrCode(result.getErrCode());
    this.setErrShow(result.isErrShow());
    this.setMsg(result.getMsg());
  }
  /**
   * 获取错误代码
   *
   * @return 返回错误码
   */
  @Override
  public int getErrCode() {
    return errCode;
  }

  /**
   * 设置错误代码
   *
   * @param errCode 错误代码
   * @return 返回操作结果对象本身
   */
  @Override
  public IResult setErrCode(int errCode) {
    // Returns IResult, so chained calls need a cast to reach subclass setters.
    this.errCode = errCode;
    return this;
  }

  /**
   * 错误信息是否展示给用户
   *
   * @return 返回错误信息是否展示
   */
  @Override
  public boolean isErrShow() {
    return errShow;
  }

  /**
   * 设置错误信息是否展示给用户
   *
   * @param errShow 设置错误信息是否展示标识符
   * @return 返回操作结果对象本身
   */
  @Override
  public IResult setErrShow(boolean errShow) {
    this.errShow = errShow;
    return this;
  }

  /**
   * 错误信息
   *
   * @return 返回信息
   */
  @Override
  public String getMsg() {
    return msg;
  }

  /**
   * 设置错误信息
   *
   * @param msg 错误信息
   * @return 返回操作结果对象本身
   */
  @Override
  public IResult setMsg(String msg) {
    this.msg = msg;
    return this;
  }

  /**
   * 判断返回结果是否成功
   * @return true :成功 false : 业务错误
   */
  public boolean success() {
    // Success depends only on errCode. errShow and msg play no part.
    return   ErrorCode.SUCCESS.code() == this.errCode;
  }
}
