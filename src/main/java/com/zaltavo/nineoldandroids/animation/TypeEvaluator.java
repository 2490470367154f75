package com.zaltavo.nineoldandroids.animation;

/**
 * @ClassName: TypeEvaluator
 * @Description: 动画取值器: 按进度 fraction(0~1)在起止值之间求值
 */
public interface TypeEvaluator<T> {

	T evaluate(float fraction, T startValue, T endValue);
}
