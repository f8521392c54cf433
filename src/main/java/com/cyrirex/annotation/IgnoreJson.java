package com.cyrirex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 此注解作用在类的方法上。
 * 可以方便调用者让此方法直接返回json对象（一般用于接口提供者不需要转换成json的情况）。
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface IgnoreJson {

}
